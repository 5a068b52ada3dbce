/*
 * First screen of the app, which gates the main menu behind a password. OK hands the typed text to
 * a new PasswordStore. If a password is already saved, the text is compared with it; if none is
 * saved yet, the text is stored as the first password and accepted. Exit ends the MIDlet.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class LoginForm extends Form implements CommandListener {

    private Command exitCommand;
    private Command okCommand;
    private TextField passwordField;
    private Notex2 app;

    public LoginForm(String title, Notex2 app) {
        super(title);
        this.app = app;

        this.passwordField = new TextField("Enter password", "", 16, TextField.PASSWORD);
        this.exitCommand = new Command("Exit", Command.EXIT, 1);
        this.okCommand = new Command("OK", Command.OK, 2);
        this.append(passwordField);
        this.addCommand(exitCommand);
        this.addCommand(okCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable disp) {
        if (cmd == exitCommand) {
            app.exitApp(true);
        } else if (cmd == okCommand) {
            // A fresh instance re-opens the store on every attempt and re-checks whether a
            // password record exists. So a password saved on an earlier first-use attempt is seen
            // on the next one.
            PasswordStore pass = new PasswordStore();
            boolean passwordCorrect = pass.checkPassword(passwordField.getString());

            //wrong password: warn and stay on the login form
            if (passwordCorrect == false) {
                // The alert returns to this form, so the user can try again.
                app.showAlert("Error", "Wrong password", AlertType.WARNING, this);
                return;
            }

            // showMainMenu also drops the app's reference to this form.
            app.showMainMenu();
        }
    }
}
