/*
 * Drives the Notex2 MIDlet end to end inside MicroEmulator's headless runner, with JUnit tests
 * that start the app, fill fields, press commands and assert which screen comes next and what the
 * record stores hold. Each test begins with start. The helpers build on each other: shown polls
 * the display for a screen of a given class and title, and press fires a labelled command through
 * the screen's own listener. Login, menu, addNote and open chain these two into navigation steps.
 * A temporary folder serves as user.home, so file-backed stores last across starts within one test
 * but are wiped before the next.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs Notex2 as the phone does, in MicroEmulator's headless mode, and works each screen by its commands.
public class Notex2Test {

    /**
     * Exact title of the login form, which login and startShowsLoginForm wait for.
     */
    private static final String TITLE = "Notex 1.00 Alpha 2";

    /**
     * As a class rule the folder exists before pointHome reads its root, and it is removed after
     * the last test.
     */
    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    /**
     * MIDlet of the latest start; each start replaces it, and shown reads the display through it.
     */
    private Notex2 app;

    @BeforeClass
    public static void pointHome() {
        // MicroEmulator reads user.home once and keeps a "--rms file" store under .microemulator there
        System.setProperty("user.home", home.getRoot().getPath());
    }

    @Before
    public void freshPhone() throws Exception {
        // Without this wipe, a test using start(true) would find the password stored by an earlier
        // test.
        File stores = new File(home.getRoot(), ".microemulator");
        if (stores.exists()) {
            // Reverse path order puts children before their parent, so each directory is already
            // empty when File.delete reaches it.
            Files.walk(stores.toPath()).sorted(Comparator.reverseOrder()).map(p -> p.toFile()).forEach(File::delete);
        }
    }

    /**
     * With keepStore true the stores live as files under the temporary home, so a second start in
     * the same test reads what the first one saved.
     */
    private void start(boolean keepStore) {
        Headless.main(new String[] {"--usesystemclassloader", "--rms", keepStore ? "file" : "memory", "Notex2"});
        app = (Notex2) MIDletBridge.getCurrentMIDlet();
    }

    /**
     * Checks the current screen up to 100 times, 50 ms apart (about five seconds), until it is an
     * instance of type with exactly this title. On timeout it fails with the title last seen; fail
     * throws, so the trailing null is never returned.
     */
    private <T extends Displayable> T shown(Class<T> type, String title) throws InterruptedException {
        Displayable current = null;
        for (int i = 0; i < 100; i++) {
            current = Display.getDisplay(app).getCurrent();
            if (type.isInstance(current) && title.equals(current.getTitle())) {
                return type.cast(current);
            }
            Thread.sleep(50);
        }
        fail("expected " + type.getSimpleName() + " \"" + title + "\", shown: " + (current == null ? null : current.getTitle()));
        return null;
    }

    // presses the command with this label that the screen carries, as its soft key does
    private void press(Displayable screen, String label) throws Exception {
        // Both methods are declared on Displayable and are invoked through reflection after
        // setAccessible.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        // The first command whose label matches wins, and the listener receives the screen itself,
        // as a soft key press would.
        for (Object command : (Vector<?>) commands.invoke(screen)) {
            if (((Command) command).getLabel().equals(label)) {
                ((CommandListener) listener.invoke(screen)).commandAction((Command) command, screen);
                return;
            }
        }
        fail(screen.getTitle() + " has no command " + label);
    }

    /**
     * Checks the alert text exactly, then presses its OK command, so every expected alert must
     * carry one.
     */
    private void dismiss(String title, String message) throws Exception {
        Alert alert = shown(Alert.class, title);
        assertEquals(message, alert.getString());
        press(alert, "OK");
    }

    /**
     * The password goes into the form's first item, which must be a TextField.
     */
    private void login(String password) throws Exception {
        LoginForm login = shown(LoginForm.class, TITLE);
        ((TextField) login.get(0)).setString(password);
        press(login, "OK");
    }

    /**
     * Item indexes as the tests use them: 0 browse, 1 new note, 2 memory info, 3 change password,
     * 4 exit.
     */
    private void menu(int item) throws Exception {
        MainMenuList menu = shown(MainMenuList.class, "Main Menu");
        menu.setSelectedIndex(item, true);
        press(menu, "OK");
    }

    /**
     * Runs the two-step save, text box and then title form, and consumes the Success alert.
     */
    private void addNote(String title, String text) throws Exception {
        menu(1);
        NewNoteBox note = shown(NewNoteBox.class, "Note");
        note.setString(text);
        press(note, "OK");
        Form titleForm = shown(Form.class, "Title");
        ((TextField) titleForm.get(0)).setString(title);
        press(titleForm, "Done");
        dismiss("Success", "Note saved");
    }

    private NoteViewForm open(int index, String title) throws Exception {
        menu(0);
        NoteListForm list = shown(NoteListForm.class, "Saved notes");
        list.setSelectedIndex(index, true);
        press(list, "OK");
        return shown(NoteViewForm.class, title);
    }

    /**
     * Screens read this way must have a StringItem as their first item.
     */
    private static String text(Form form) {
        return ((StringItem) form.get(0)).getText();
    }

    @Test
    public void startShowsLoginForm() throws Exception {
        start(false);
        shown(LoginForm.class, TITLE);
    }

    @Test
    public void firstPasswordIsStoredAndCheckedOnLaterStarts() throws Exception {
        start(true);
        login("abcd");
        shown(MainMenuList.class, "Main Menu");
        // The first password typed is stored as record 1 of the "password" store; the check
        // decodes it with the default charset.
        RecordStore store = RecordStore.openRecordStore("password", false);
        assertEquals("abcd", new String(store.getRecord(1)));

        // On restart the saved password is read back, so a different one raises Wrong password and
        // the login form returns for another try.
        start(true);
        login("abce");
        dismiss("Error", "Wrong password");
        login("abcd");
        shown(MainMenuList.class, "Main Menu");
    }

    @Test
    public void addNoteSavesTitleAndTextAndRefusesEmptyOnes() throws Exception {
        start(false);
        login("abcd");
        menu(1);
        NewNoteBox note = shown(NewNoteBox.class, "Note");
        // An empty text raises an error alert, after which the same note box must be shown again.
        press(note, "OK");
        dismiss("Error", "Can't be empty");
        shown(NewNoteBox.class, "Note").setString("Buy milk");
        // Pressing on the earlier note reference assumes the box shown after the alert is the same
        // object; the same holds for titleForm at the next save.
        press(note, "OK");
        Form titleForm = shown(Form.class, "Title");
        press(titleForm, "Done");
        dismiss("Error", "Can't be empty");
        ((TextField) shown(Form.class, "Title").get(0)).setString("Shopping");
        press(titleForm, "Done");
        dismiss("Success", "Note saved");
        shown(MainMenuList.class, "Main Menu");

        // Each note record is its title followed by its text, both written with writeUTF.
        DataInputStream record = new DataInputStream(new ByteArrayInputStream(
                RecordStore.openRecordStore("record", false).getRecord(1)));
        assertEquals("Shopping", record.readUTF());
        assertEquals("Buy milk", record.readUTF());
    }

    @Test
    public void browseListsNotesAndShowsTheSelectedOne() throws Exception {
        start(false);
        login("abcd");
        // full-length texts in a 3 byte UTF script
        String one = new String(new char[200]).replace('\0', '\u20ac');
        String two = one.replace('\u20ac', '\u2020');
        addNote("First", one);
        addNote("Second", two);
        menu(0);
        NoteListForm list = shown(NoteListForm.class, "Saved notes");
        assertEquals(2, list.size());
        // The list order is not assumed, so the titles are sorted before comparing, and the text
        // shown for index 1 is matched to whichever note carries that title.
        String[] titles = {list.getString(0), list.getString(1)};
        Arrays.sort(titles);
        assertArrayEquals(new String[] {"First", "Second"}, titles);
        list.setSelectedIndex(1, true);
        press(list, "OK");
        String title = list.getString(1);
        assertEquals(title.equals("First") ? one : two, text(shown(NoteViewForm.class, title)));
    }

    @Test
    public void editedNoteKeepsItsTitle() throws Exception {
        start(false);
        login("abcd");
        addNote("Plan", "old text");
        press(open(0, "Plan"), "Edit");
        // The edit box takes the note's title as its own title.
        NoteEditBox edit = shown(NoteEditBox.class, "Plan");
        assertEquals("old text", edit.getString());
        edit.setString("new text");
        press(edit, "Done");
        dismiss("Success", "Note saved");
        assertEquals("new text", text(open(0, "Plan")));
    }

    @Test
    public void deleteAsksFirstAndRemovesOnYes() throws Exception {
        start(false);
        login("abcd");
        addNote("Old", "gone soon");
        NoteViewForm view = open(0, "Old");
        press(view, "Delete");
        // No must return to the same view, which is why view is pressed again below.
        press(shown(Form.class, "Delete confirmation"), "No");
        shown(NoteViewForm.class, "Old");
        press(view, "Delete");
        press(shown(Form.class, "Delete confirmation"), "Yes");
        dismiss("Success", "Note deleted");
        menu(0);
        assertEquals(0, shown(NoteListForm.class, "Saved notes").size());
    }

    @Test
    public void memoryInfoShowsUsedAndAvailable() throws Exception {
        start(false);
        login("abcd");
        menu(2);
        MemoryInfoForm info = shown(MemoryInfoForm.class, "Memory Information");
        // (?s) lets .* cross line breaks; the text must end with the Used and Available lines in
        // whole kb.
        assertTrue(text(info).matches("(?s).*Used: \\d+kb\n  Available: \\d+kb"));
        press(info, "Back");
        shown(MainMenuList.class, "Main Menu");
    }

    @Test
    public void changedPasswordReplacesTheOldOne() throws Exception {
        start(true);
        login("abcd");
        menu(3);
        ChangePasswordForm change = shown(ChangePasswordForm.class, "Change password");
        ((TextField) change.get(0)).setString("wxy");
        press(change, "OK");
        // Three characters are refused; four is the shortest password accepted.
        dismiss("Error", "Password must be at least 4 char long");
        ((TextField) shown(ChangePasswordForm.class, "Change password").get(0)).setString("wxyz");
        press(change, "OK");
        shown(MainMenuList.class, "Main Menu");

        start(true);
        login("abcd");
        dismiss("Error", "Wrong password");
        login("wxyz");
        menu(3);
        change = shown(ChangePasswordForm.class, "Change password");
        ((TextField) change.get(0)).setString("sixteen chars 16");
        press(change, "OK");

        start(true);
        login("sixteen chars 16");
        shown(MainMenuList.class, "Main Menu");
    }

    @Test
    public void aboutShowsLicenceAndGoesBack() throws Exception {
        start(false);
        login("abcd");
        MainMenuList menu = shown(MainMenuList.class, "Main Menu");
        // About is a command on the menu, not one of its list items.
        press(menu, "About");
        Form about = shown(Form.class, "About");
        assertTrue(text(about).contains("GNU General Public License (GNU/GPL) version 2"));
        press(about, "Back");
        shown(MainMenuList.class, "Main Menu");
    }

    @Test
    public void exitEndsTheMidletFromLoginAndMenu() throws Exception {
        start(false);
        press(shown(LoginForm.class, TITLE), "Exit");
        // A null context shows the MIDlet has ended after Exit on the login form.
        assertNull(MIDletBridge.getMIDletContext(app));

        start(false);
        login("abcd");
        // Item 4 ends the MIDlet from the main menu with no confirmation screen.
        menu(4);
        assertNull(MIDletBridge.getMIDletContext(app));
    }
}
