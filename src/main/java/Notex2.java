/*
 * MIDlet entry point and screen navigator. It builds the login form and the main menu once; other
 * screens call into it to show screens, show alerts, and return to one shared previous screen.
 * Every screen constructor that registers itself overwrites that slot, so returnToPrevious goes to
 * whatever was registered last.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Notex2 extends MIDlet {
	
	private LoginForm loginForm;
	private MainMenuList mainMenu;
	private Displayable currentScreen;
	private Displayable previousScreen;
	private Alert alert;
	Display display=Display.getDisplay(this);
	
	public Notex2() {
		loginForm = new LoginForm("Notex 1.00 Alpha 2",this);
		mainMenu = new MainMenuList(this);
		// startApp shows currentScreen, so a resumed app shows the login form or the main menu
		// depending on whether login has happened.
		currentScreen=loginForm;
	}
	
	public void startApp() {
		display.setCurrent(currentScreen);
	}
	
	public void pauseApp() {		
	}
	
	public void destroyApp(boolean unconditional) {		
	}
	
	public final void showMainMenu() {
		this.currentScreen = mainMenu;
		display.setCurrent(currentScreen);
		// Drops the app's reference to the login form after a successful login.
		this.loginForm=null;
	}
	
	public final void exitApp(boolean unconditional) {
		destroyApp(unconditional);
		notifyDestroyed();
	}
	
	public final void showAlert(String header,String msg,AlertType type,Displayable nextDisplayable) {
		alert=new Alert(header,msg,null,type);
		// The alert is shown first, and the display moves to nextDisplayable when the alert is
		// dismissed or times out.
		display.setCurrent(alert,nextDisplayable);
	}
	
	public final void setPreviousScreen(Displayable previousScreen) {
		this.previousScreen=previousScreen;
	}
	
	public final void returnToPrevious() {
		display.setCurrent(previousScreen);
	}
	
	public final void showScreen(Displayable newScreen) {
		display.setCurrent(newScreen);
	}
	
	public final Displayable getPreviousScreen() {
		return previousScreen;
	}
	
	public final Displayable getMainMenu() {
		return mainMenu;
	}
}
