/*
 * Edits the body of an existing note. The text box is titled with the note's title and prefilled
 * with its body. Done rewrites the same record id with the unchanged title followed by the edited
 * body, in the layout NoteListForm reads. Cancel returns to the screen passed in.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

final class NoteEditBox extends TextBox implements CommandListener {

    private Command saveCommand;
    private Command cancelCommand;
    private int recordId;
    private Notex2 app;
    private RecordStore store;
    private String noteTitle;

    public NoteEditBox(String noteTitle, String noteText, int recordId, Notex2 app, Displayable previousDisplayable) {
        // Same 200-character limit as the creation box, so edited notes keep the size
        // NoteListForm's fixed buffer allows for.
        super(noteTitle, noteText, 200, TextField.ANY);
        this.noteTitle = noteTitle;
        this.app = app;
        this.app.setPreviousScreen(previousDisplayable);

        this.recordId = recordId;
        saveCommand = new Command("Done", Command.OK, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 2);

        this.addCommand(saveCommand);
        this.addCommand(cancelCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable disp) {
        if (cmd == cancelCommand) {
            app.returnToPrevious();
        } else if (cmd == saveCommand) {
            this.saveNote();
        }
    }

    private void saveNote() {
        try {
            store = RecordStore.openRecordStore("record", true);
        } catch (Exception e) {
            System.out.println(e.toString());
        }

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            // The title is not editable here, so the stored title is written back unchanged.
            dos.writeUTF(this.noteTitle);
            dos.writeUTF(this.getString());
            byte[] recData = bos.toByteArray();
            // setRecord replaces the record's data in place, keeping its id, so the ids held by
            // the list stay valid.
            store.setRecord(recordId, recData, 0, recData.length);
            store.closeRecordStore();
            // Goes to the main menu rather than back to the view form, whose text was captured
            // before the edit.
            app.showAlert("Success", "Note saved", AlertType.INFO, app.getMainMenu());
        } catch (Exception e) {
            System.out.println(e.toString());
            // On failure the editor stays open with the user's text.
            app.showAlert("Error", "Note not saved", AlertType.ERROR, this);
        }
    }
}
