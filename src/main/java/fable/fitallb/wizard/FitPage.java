package fable.fitallb.wizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page for the fit options, after the outlier rejection pages. It holds no fields yet.
 */
public class FitPage extends WizardPage {

	protected FitPage(String name) {
		super(name);
		setTitle("Fit");
		setDescription("Set fit options here.");
	}

	@Override
	public void createControl(Composite parent) {
		setControl(new Composite(parent, SWT.NULL));
	}
}
