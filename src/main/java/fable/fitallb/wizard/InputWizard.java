package fable.fitallb.wizard;

import fable.fitallb.editors.FitAllB;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard that writes the FitAllB input file. On Finish each input page writes its section, in page
 * order.
 */
public class InputWizard extends Wizard {
	private FitAllB fitAllB;
	private String fileName;
	
	private FitallbInputWizardPage1 page1;
	private FitPage fitPage;

	public InputWizard(FitAllB fit, String fileName) {
		super();
		setWindowTitle("FitAllB input file");
		fitAllB = fit;
		this.fileName = fileName;
	}

	@Override
	public void addPages() {
		// The far-field page relies on the near-field page coming right after it.
		page1 = new FitallbInputWizardPage1("page1", fitAllB);
		addPage(page1);
		addPage(new OutlierRejectionPageFarField("farField", fitAllB));
		addPage(new OutlierRejectionPageNearField("nearField", fitAllB));
		fitPage = new FitPage("fitPage");
		addPage(fitPage);
	}

	/**
	 * Write the sections of every input page into the file. When the file can't be written the
	 * error is shown and the wizard stays open.
	 */
	@Override
	public boolean performFinish() {
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(fileName))) {
			IWizardPage pages[] = getPages();
			for (int i=0 ; i<pages.length ; i++) {
				if (pages[i] instanceof IInputPage) {
					((IInputPage)pages[i]).writePage(writer);
				}
			}
			return true;
		} catch (IOException e) {
			((DialogPage)getContainer().getCurrentPage()).setErrorMessage(e.getMessage());
			return false;
		}
	}
	
	/**
	 * Return the FitAllB object of the wizard
	 * @return
	 */
	public FitAllB getFitAllB() {
		return fitAllB;
	}
	
	/**
	 * Return the page where the number of detectors is chosen
	 * @return
	 */
	public FitallbInputWizardPage1 getPage1() {
		return page1;
	}
	
	/**
	 * Return the fit page
	 * @return
	 */
	public FitPage getFitPage() {
		return fitPage;
	}
}
