/*
 * Shows a snapshot of heap use taken once, when the form is built, with a Back command that
 * returns to the screen passed in. The values are not refreshed while the form stays on screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final class MemoryInfoForm extends Form implements CommandListener {

    private Command backCommand;
    private Notex2 app;
    private String memoryInfo;

    public MemoryInfoForm(Notex2 app, Displayable previousDisplayable) {
        super("Memory Information");
        this.app = app;
        this.app.setPreviousScreen(previousDisplayable);

        backCommand = new Command("Back", Command.BACK, 1);
        this.addCommand(backCommand);
        this.setCommandListener(this);

        StringBuffer sb = new StringBuffer();
        sb.append("Memory :\n");

        sb.append("  Used: ");
        // Used memory is total heap minus free heap, in whole kilobytes by integer division. For
        // example, 2,097,152 total and 524,288 free gives 1536kb.
        long usedMemory = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024;
        sb.append(usedMemory);

        sb.append("kb\n");
        sb.append("  Available: ");
        // Shows only the free heap, truncated, so 1023 free bytes display as 0kb.
        long availableMemory = Runtime.getRuntime().freeMemory() / 1024;
        sb.append(availableMemory);
        sb.append("kb");

        this.memoryInfo = sb.toString();

        this.append(memoryInfo);
    }

    public final void commandAction(Command cmd, Displayable disp) {
        if (cmd == backCommand) {
            app.returnToPrevious();
        }
    }
}
