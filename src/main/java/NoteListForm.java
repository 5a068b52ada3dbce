/*
 * Lists saved notes by title. The constructor opens the "record" store, enumerates its records,
 * decodes only the leading title of each and appends it. recordIds keeps each record's id at the
 * same index as its list entry. Selecting an entry reads the full record by that id and opens a
 * NoteViewForm. The store opened in loadNotes stays open and is reused by openNote.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

final class NoteListForm extends List implements CommandListener {

    private Notex2 app;
    private Command backCommand;
    private Command okCommand;
    private RecordStore store;
    private RecordEnumeration enumeration;
    private Displayable previousScreen;
    /**
     * Parallel to the list items: recordIds[i] is the record id shown at index i.
     */
    private int[] recordIds;
    private Image icon;

    public NoteListForm(Notex2 app, Displayable previousScreen) {
        super("Saved notes", List.IMPLICIT);

        this.app = app;
        this.app.setPreviousScreen(previousScreen);
        // Kept locally because the view form later overwrites the app's shared slot, and Back must
        // still reach the menu.
        this.previousScreen = previousScreen;
        this.backCommand = new Command("Back", Command.BACK, 1);
        this.okCommand = new Command("OK", Command.OK, 2);
        this.addCommand(backCommand);
        this.addCommand(okCommand);
        this.setCommandListener(this);
        try {
            icon = Image.createImage("/file.png");
        } catch (IOException e) {
            System.out.println(e.toString());
        }

        this.loadNotes();
    }

    public final void commandAction(Command cmd, Displayable disp) {
        if (cmd == backCommand) {
            // No else is needed, because the next check cannot match the Back command.
            app.showScreen(previousScreen);
        }
        if (cmd == okCommand || cmd == List.SELECT_COMMAND) {
            int selected = this.getSelectedIndex();
            // nothing is selected when the list is empty
            if (selected >= 0) {
                openNote(recordIds[selected]);
            }
        }
    }

    private void loadNotes() {
        try {
            store = RecordStore.openRecordStore("record", true);

        } catch (Exception e) {
            System.out.println(e.toString());
        }

        try {
            // room for the largest note: a 35 char title and a 200 char text, up to 3 UTF bytes a char
            byte[] data = new byte[709];
            // The stream wraps the same array that getRecord fills, so every record is read
            // through one buffer.
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bis);
            // Passing a null filter and a null comparator enumerates every record, in an order the
            // implementation chooses, not necessarily by id.
            enumeration = store.enumerateRecords(null, null, false);

            int counter = 0;
            int noteCount = store.getNumRecords();
            // The array is sized from the record count taken now, and the enumeration visits the
            // same records, so counter stays in bounds.
            recordIds = new int[noteCount];

            while (enumeration.hasNextElement()) {
                recordIds[counter] = enumeration.nextRecordId();
                store.getRecord(recordIds[counter], data, 0);

                // Only the title is decoded; the body that follows it in the buffer is ignored.
                String noteTitle = dis.readUTF();

                this.append(noteTitle, icon);
                // Rewinds the stream to offset 0, so the next record's title is read from the
                // start of the refilled buffer.
                bis.reset();
                counter++;
            }
            enumeration.destroy();
            bis.close();
            dis.close();

        } catch (Exception e) {
            // Any exception stops the loop, and the titles appended so far stay in the list.
            System.out.println(e.toString());
        }
    }

    private void openNote(int recordId) {
        try {
            // The record layout is the same as in loadNotes: the title first, then the body.
            byte[] data = new byte[709];
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bis);
            store.getRecord(recordId, data, 0);
            String noteTitle = dis.readUTF();
            String noteText = dis.readUTF();
            // This list is passed as the previous screen, so Back in the view returns here.
            app.showScreen(new NoteViewForm(noteTitle, noteText, recordId, app, this));
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }
}
