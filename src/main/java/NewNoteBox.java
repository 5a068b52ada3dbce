/*
 * Creates a note in two steps. This text box takes the body, up to 200 characters, and OK then
 * opens a separate Title form. Done on that form checks the title and appends a new record holding
 * the title and body to the "record" store. Both screens share this object's listener, and the
 * titleForm field carries the form from submitNote to submitTitle.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

final class NewNoteBox extends TextBox implements CommandListener {

    private Command cancelCommand;
    private Command okCommand, doneCommand;
    private Command backCommand;
    private Notex2 app;
    private Form titleForm;
    RecordStore store;

    public NewNoteBox(Notex2 app, Displayable previousDisplayable) {
        super("Note", "", 200, TextField.ANY);
        this.app = app;
        // The success alert later goes to getPreviousScreen, so the previous screen must be
        // registered now.
        this.app.setPreviousScreen(previousDisplayable);
        okCommand = new Command("OK", Command.OK, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 2);

        backCommand = new Command("Back", Command.BACK, 3);
        // Created here but attached only to the title form. commandAction can match it only
        // because the same instance is reused.
        doneCommand = new Command("Done", Command.OK, 4);

        this.addCommand(okCommand);
        this.addCommand(cancelCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable disp) {
        if (cmd == okCommand) {
            this.submitNote();
        } else if (cmd == cancelCommand) {
            app.returnToPrevious();
        } else if (cmd == backCommand) {
            // Back on the title form shows this box again with its text kept.
            app.showScreen(this);
        } else if (cmd == doneCommand) {
            // titleForm is the form built by the latest submitNote, the only place Done is
            // attached.
            this.submitTitle(titleForm);
        }
    }

    private void submitNote() {
        // size() is the character count; an empty body is rejected and the box stays on screen.
        if (this.size() < 1) {
            app.showAlert("Error", "Can't be empty", AlertType.WARNING, this);
            return;
        }
        // The form is rebuilt on every OK, so a title typed earlier is discarded.
        titleForm = this.buildTitleForm();
        app.showScreen(titleForm);
    }

    private Form buildTitleForm() {
        Form noteForm = new Form("Title");

        TextField title = new TextField("Enter title", "", 35, TextField.ANY);
        noteForm.append(title);

        noteForm.addCommand(doneCommand);
        noteForm.addCommand(backCommand);
        noteForm.setCommandListener(this);

        return noteForm;
    }

    private void submitTitle(Form titleForm) {
        // The title field is the only item appended in buildTitleForm, so index 0 holds it and the
        // cast holds.
        TextField noteTitle = (TextField) titleForm.get(0);
        if (noteTitle.size() < 1) {
            app.showAlert("Error", "Can't be empty", AlertType.WARNING, titleForm);
            return;
        }
        this.saveRecord(this.getString(), noteTitle.getString());
    }

    private void saveRecord(String noteText, String noteTitle) {
        try {
            store = RecordStore.openRecordStore("record", true);
        } catch (Exception e) {
            System.out.println(e.toString());
        }

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            // Writes the title and then the body, each as length-prefixed modified UTF-8.
            // NoteListForm reads them back in that order.
            dos.writeUTF(noteTitle);
            dos.writeUTF(noteText);
            byte data[] = bos.toByteArray();
            // addRecord assigns a new record id, and existing notes are left unchanged.
            store.addRecord(data, 0, data.length);
            bos.reset();

            bos.close();
            dos.close();

            store.closeRecordStore();
            // Goes to the screen registered in the constructor, which is the main menu when opened
            // from there.
            app.showAlert("Success", "Note saved", AlertType.INFO, app.getPreviousScreen());

        } catch (Exception e) {
            System.out.println(e.toString());
            // On failure the title form is shown again so the user can retry.
            app.showAlert("Error", "Note not saved", AlertType.ERROR, titleForm);
        }
    }
}
