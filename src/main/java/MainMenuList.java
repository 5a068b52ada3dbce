/*
 * Main menu shown after login: an implicit list whose five entries open the note browser, the
 * new-note editor, memory info, password change, or exit, chosen by index. Each sub-screen gets
 * this list as its previous screen. The About command swaps in a text form whose Back command is
 * routed into this same listener, which shows the menu again.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

final class MainMenuList extends List implements CommandListener {

    private Notex2 app;
    private Command aboutCommand;
    private Command backCommand;
    private Command okCommand;
    private Image icon;

    public MainMenuList(Notex2 app) {
        // With IMPLICIT, choosing an item fires List.SELECT_COMMAND, which is handled together
        // with OK below.
        super("Main Menu", List.IMPLICIT);

        this.app = app;
        this.aboutCommand = new Command("About", Command.HELP, 1);
        this.okCommand = new Command("OK", Command.OK, 2);
        // This command is not added to the list itself; it is attached only to the About form.
        backCommand = new Command("Back", Command.BACK, 3);

        try {
            // If loading the image fails, icon stays null and the entries below are appended
            // without an image.
            icon = Image.createImage("/app.png");
        } catch (IOException e) {
            System.out.println(e.toString());
        }

        // The switch in commandAction maps positions 0 to 4 to these entries, so reordering or
        // inserting items needs matching case changes.
        this.append("Browse", icon);
        this.append("Add Entry", icon);
        this.append("Memory Info", icon);
        this.append("Change Pass", icon);
        this.append("Exit", icon);

        this.addCommand(aboutCommand);
        this.addCommand(okCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable disp) {
        if (cmd == aboutCommand) {
            app.showScreen(this.buildAboutForm());
        } else if (cmd == backCommand) {
            // Reached from the About form, which uses this object as its listener.
            app.showScreen(this);
        } else if (cmd == okCommand || cmd == List.SELECT_COMMAND) {
            // An empty list would return -1, which matches no case, but the five items are always
            // present.
            switch (this.getSelectedIndex()) {
                case 0:
                    // A new screen is built on every selection, so the note list is reloaded from
                    // the store each time it opens.
                    app.showScreen(new NoteListForm(app, this));
                    break;
                case 1:
                    app.showScreen(new NewNoteBox(app, this));
                    break;
                case 2:
                    app.showScreen(new MemoryInfoForm(app, this));
                    break;
                case 3:
                    app.showScreen(new ChangePasswordForm(app, this));
                    break;
                case 4:
                    app.exitApp(true);
                    break;
            }
        }
    }

    /**
     * Builds a new form each time About is chosen. It shares backCommand and this listener, so
     * Back lands in commandAction.
     */
    private Form buildAboutForm() {
        Form aboutForm = new Form("About");

        StringBuffer about = new StringBuffer();
        about.append("Copyright (C) 2006 Example Author (info@notes.example)\n\n");
        about.append("Feature request or bug report should be addressed to info@notes.example\n\n");
        about.append("This program is licensed under the terms of the GNU General Public License (GNU/GPL) version 2 as published by ");
        about.append("the Free Software Foundation.\n\n");
        about.append("This program is distributed in the hope that it will be useful, ");
        about.append("but WITHOUT ANY WARRANTY; without even the implied warranty of ");
        about.append("MERCHANTABILITY or FITNESS FOR A PARTICULAR PURPOSE.\n\n");
        about.append("Please refer to 'COPYING.txt' file included with this software package for further details.\n\n");
        about.append("If you fail to abide by the terms of this license, then your conscience will haunt you for the rest of your life.\n\n");

        aboutForm.append(about.toString());
        aboutForm.addCommand(backCommand);
        aboutForm.setCommandListener(this);

        return aboutForm;
    }
}
