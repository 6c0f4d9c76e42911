package fable.fitallb;

import fable.fitallb.editors.FitAllB;
import fable.fitallb.wizard.InputWizard;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Example start. It does the part of the host application that loads the plug-in, which is not
 * here: it opens the input wizard, which writes the file named by the one argument.
 */
public class InputWizardExample {

	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		new WizardDialog(shell, new InputWizard(new FitAllB(), args[0])).open();
		display.dispose();
	}
}
