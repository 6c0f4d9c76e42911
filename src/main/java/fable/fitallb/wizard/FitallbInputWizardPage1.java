package fable.fitallb.wizard;

import fable.fitallb.editors.FitAllB;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * First wizard page, where the number of detectors is chosen. The choice is kept in the FitAllB
 * object, which the other pages consult.
 */
public class FitallbInputWizardPage1 extends WizardPage {
	private Button oneDetector;
	private Button twoDetectors;
	
	private FitAllB fitAllB;

	protected FitallbInputWizardPage1(String name, FitAllB fit) {
		super(name);
		setTitle("FitAllB input file");
		setDescription("Set the number of detectors here.");
		
		fitAllB = fit;
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 3;
		layout.verticalSpacing = 9;
		
		Label label = new Label(container, SWT.NULL);
		label.setText("Number of detectors:");
		oneDetector = new Button(container, SWT.RADIO);
		oneDetector.setText("1");
		twoDetectors = new Button(container, SWT.RADIO);
		twoDetectors.setText("2");
		SelectionAdapter listener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fitAllB.setNumberOfDetectors(getNumberOfDetectors());
			}
		};
		oneDetector.addSelectionListener(listener);
		twoDetectors.addSelectionListener(listener);
		
		setControl(container);
		initialize();
	}
	
	/**
	 * Select the button of the number of detectors in FitAllB
	 */
	private void initialize() {
		twoDetectors.setSelection(fitAllB.getNumberOfDetectors() == 2);
		oneDetector.setSelection(!twoDetectors.getSelection());
	}
	
	/**
	 * Method to get the number of detectors chosen
	 * @return
	 */
	public int getNumberOfDetectors() {
		return twoDetectors.getSelection() ? 2 : 1;
	}
}
