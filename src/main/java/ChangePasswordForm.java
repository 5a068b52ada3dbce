/*
 * Lets the user replace the login password. The form collects a new password and rejects one
 * shorter than four characters with a warning alert. Otherwise it writes the password over record
 * 1 of the "password" record store and goes back. The constructor registers the caller's screen
 * with the app, so both OK and Cancel end by returning to it through the app's shared
 * previous-screen slot.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

final class ChangePasswordForm extends Form implements CommandListener {

    private TextField passwordField;
    private Command okCommand;
    private Command cancelCommand;
    private Notex2 app;
    private RecordStore store;

    public ChangePasswordForm(Notex2 app, Displayable previousDisplayable) {
        super("Change password");
        this.app = app;
        // This must run before another screen overwrites the app's single previous-screen slot,
        // because both commands below return through it.
        app.setPreviousScreen(previousDisplayable);

        // Input is limited to 16 characters, and the PASSWORD constraint masks what is typed.
        this.passwordField = new TextField("New password", "", 16, TextField.PASSWORD);
        this.okCommand = new Command("OK", Command.OK, 1);
        this.cancelCommand = new Command("Cancel", Command.CANCEL, 2);

        this.addCommand(okCommand);
        this.addCommand(cancelCommand);
        this.append(passwordField);
        this.setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable disp) {
        if (cmd == okCommand) {
            //Check for password min length first
            if (this.passwordField.size() <= 3) {
                // size() counts characters, so three characters fail here and four pass. The alert
                // returns to this form, and the typed text stays for correction.
                app.showAlert("Error", "Password must be at least 4 char long", AlertType.WARNING, this);
                return;
            }
            this.savePassword();
            // The form returns even when saving printed an error, because savePassword reports
            // failures only on the console.
            app.returnToPrevious();
        } else if (cmd == cancelCommand) {
            app.returnToPrevious();
        }
    }

    private void savePassword() {
        try {
            // Passing true creates the store if it does not exist yet.
            store = RecordStore.openRecordStore("password", true);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        try {
            byte[] password = this.passwordField.getString().getBytes();
            // Overwrites record 1, which is the record PasswordStore reads at login. Only the raw
            // bytes are stored, with no terminator, so the reader must rely on the length that
            // getRecord returns.
            store.setRecord(1, password, 0, password.length);
            // Each save opens and closes its own handle, so no store stays open between calls.
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }
}
