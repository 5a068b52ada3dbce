/*
 * Shows one note's body under its title and offers Edit, Delete and Back. Delete opens a
 * confirmation form that shares this listener. Yes removes the record from the "record" store, and
 * No shows the note again. Edit opens a NoteEditBox for the same record id.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

final class NoteViewForm extends Form implements CommandListener {

    private Notex2 app;
    private Command editCommand, deleteCommand, backCommand;
    private Command yesCommand, noCommand;
    private int recordId;
    private RecordStore store;
    private String noteText, noteTitle;
    private Displayable previousScreen;

    public NoteViewForm(String noteTitle, String noteText, int recordId, Notex2 app, Displayable previousDisplayable) {
        super(noteTitle);
        this.app = app;
        this.recordId = recordId;
        this.noteTitle = noteTitle;
        this.noteText = noteText;
        this.app.setPreviousScreen(previousDisplayable);
        // Kept locally because opening the edit box overwrites the app's shared previous-screen
        // slot.
        this.previousScreen = previousDisplayable;

        editCommand = new Command("Edit", Command.OK, 1);
        backCommand = new Command("Back", Command.BACK, 2);
        deleteCommand = new Command("Delete", Command.SCREEN, 5);

        // Created once, so the confirmation form's commands are the same instances compared in
        // commandAction.
        yesCommand = new Command("Yes", Command.OK, 1);
        noCommand = new Command("No", Command.CANCEL, 2);

        this.append(noteText);
        this.addCommand(editCommand);
        this.addCommand(deleteCommand);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable disp) {
        if (cmd == backCommand) {
            app.showScreen(previousScreen);
        } else if (cmd == deleteCommand) {
            app.showScreen(buildDeleteConfirm());
        } else if (cmd == noCommand) {
            app.showScreen(this);
        } else if (cmd == yesCommand) {
            this.deleteNote();
        } else if (cmd == editCommand) {
            // Passes the text loaded when this view was built; the editor writes the title back
            // unchanged.
            app.showScreen(new NoteEditBox(noteTitle, noteText, recordId, app, this));
        }
    }

    private Form buildDeleteConfirm() {
        Form deleteConfirmForm = new Form("Delete confirmation");
        deleteConfirmForm.append("Do you really want to delete this note ?");
        deleteConfirmForm.addCommand(yesCommand);
        deleteConfirmForm.addCommand(noCommand);
        deleteConfirmForm.setCommandListener(this);

        return deleteConfirmForm;
    }

    private void deleteNote() {
        try {
            store = RecordStore.openRecordStore("record", true);
            // Deleting an id that no longer exists throws, which leads to the error alert below.
            store.deleteRecord(recordId);
            store.closeRecordStore();
            // Goes to the main menu; the list that led here still shows the deleted title until it
            // is built again.
            app.showAlert("Success", "Note deleted", AlertType.INFO, app.getMainMenu());
        } catch (Exception e) {
            System.out.println(e.toString());
            app.showAlert("Error", "Note not deleted", AlertType.ERROR, this);
        }
    }
}
