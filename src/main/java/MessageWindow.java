/*
 * Shows a reusable message: a bordered child shell of the parent with one centred bold label.
 * Closing only hides it, showMessage refills and reshows it, and disposeWindow frees the label's
 * own font and the shell.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class MessageWindow {
	Shell parent=null;
	private Label label;
	private Shell shell;

	public MessageWindow(Shell shell, int style) {
		super();
		this.shell=new Shell(shell,SWT.BORDER);
		this.shell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {
				e.doit=false;
				MessageWindow.this.shell.setVisible(false);
			}
		});
		this.shell.setVisible(false);
	    this.shell.setSize(375,30);
		this.parent=shell;
		buildUi();
	}

	private void buildUi() {
		label=new Label(this.shell,SWT.CENTER);
		this.shell.setLayout(new FillLayout());
		label.setFont(new Font(this.parent.getDisplay(),"Dialog",14,SWT.BOLD));
		label.setText("Message");
		shell.layout();
	}
	public void showMessage(String text) {
		this.label.setText(text);
	    // Places the left edge so a 300-pixel span is centred on the parent, and the top at the
	    // parent's vertical middle; for example, parent x 100 and width 800 give x 350.
	    shell.setLocation(parent.getBounds().x+(parent.getBounds().width-300)/2,parent.getBounds().y+parent.getBounds().height/2);
	    shell.setVisible(true);
	}
	public void disposeWindow() {
		label.getFont().dispose();
		shell.dispose();
	}
	public void setWindowVisible(boolean b) {
		shell.setVisible(b);
	}
}
