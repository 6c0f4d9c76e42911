/*
 * Builds a wizard page of far-field outlier-rejection settings, fills it from the plugin
 * preference store and writes the settings as "key value" lines to a config file. createControl
 * lays out the widgets, and setData tags each one with its preference key. initialize then walks
 * the widget tree and uses those tags to load stored values, and writePage starts each output line
 * with the same key strings. Because initialize reads the tags and walks getControl(), setData and
 * setControl must both run before it. getNextPage goes straight to the fit page unless the
 * wizard's first page reports two detectors.
 */
package fable.fitallb.wizard;

import fable.fitallb.Activator;
import fable.fitallb.editors.FitAllB;
import fable.framework.toolbox.FloatText;
import fable.framework.toolbox.FloatTextAppender;
import fable.framework.toolbox.TypedText;

import java.io.BufferedWriter;
import java.io.IOException;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class OutlierRejectionPageFarField extends WizardPage implements IInputPage {
	/**
	 * A free-form list of grain numbers; it is restored from the store only when the stored value
	 * is non-blank.
	 */
	private FloatTextAppender skip;
	private FloatText min_refl;
	private FloatText overlap;
	
	/**
	 * Radio pair for rej_multi; each button carries its own value, "1" or "0", so initialize can
	 * choose the selected one from a single stored int.
	 */
	private Button rejMultiYes;
	private Button rejMultiNo;
	
	private FloatText rej_ia;
	private FloatText rej_vol;
	private FloatText rej_median;
	private FloatText rej_resmean;
	
	/**
	 * Set in the constructor, then replaced by the wizard's own instance when initialize runs.
	 */
	private FitAllB fitAllB;

	/**
	 * Only sets the title, description and FitAllB; the widgets are built later in createControl,
	 * so the getters and writePage need that to have run first.
	 */
	protected OutlierRejectionPageFarField(String name, FitAllB fit) {
		super(name);
		setTitle("Outlier Rejection - Far-field detector");
		setDescription("Set first detector option for outlier rejection here.");	
		
		fitAllB = fit;
	}

	
	@Override
	public void createControl(Composite parent) {
		// Three-column grid: each setting is a label plus a widget spanning the other two columns,
		// except the radio pair, which takes one column per button, and the section heading, which
		// spans all three.
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 3;
		layout.verticalSpacing = 9;
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		container.setLayoutData(gd);
		
		Label label = new Label(container, SWT.NULL);
		label.setText("Skip:");
		skip = new FloatTextAppender(container, SWT.NULL, " ");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		skip.setLayoutData(gd);
		
		label = new Label(container, SWT.NULL);
		label.setText("Minimum Number of Reflections [1, inf]:");
		min_refl = new FloatText(container, SWT.NULL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		min_refl.setLayoutData(gd);
		
		label = new Label(container, SWT.NULL);
		label.setText("Overlap:");
		overlap = new FloatText(container, SWT.NULL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		overlap.setLayoutData(gd);
		
		label = new Label(container, SWT.NULL);
		label.setText("Reject peaks assigned to multiple grains:");
		// Both radios share the same parent, so SWT makes them mutually exclusive and selecting
		// one clears the other.
		rejMultiYes = new Button(container, SWT.RADIO);
		rejMultiYes.setText("Yes");
		rejMultiNo = new Button(container, SWT.RADIO);
		rejMultiNo.setText("No");
		
		label = new Label(container, SWT.NULL);
		label.setText("Outlier Rejection Limits In Term Of :");
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 3;
		label.setLayoutData(gd);
		
		label = new Label(container, SWT.NULL);
		label.setText("Gvector Misorientations ]0,inf] [deg]:");
		rej_ia = new FloatText(container, SWT.NULL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		rej_ia.setLayoutData(gd);

		label = new Label(container, SWT.NULL);
		label.setText("Volume/Intensity Based Rejection [3,inf]:");
		rej_vol = new FloatText(container, SWT.NULL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		rej_vol.setLayoutData(gd);

		label = new Label(container, SWT.NULL);
		label.setText("Robust Residual Based Rejection [1,inf]:");
		rej_median = new FloatText(container, SWT.NULL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		rej_median.setLayoutData(gd);

		label = new Label(container, SWT.NULL);
		label.setText("Average Residual [3,inf]:");
		rej_resmean = new FloatText(container, SWT.NULL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		rej_resmean.setLayoutData(gd);
		
		// Order matters: setData tags the widgets that initialize reads, and setControl must come
		// before initialize because initialize walks getControl().
		setData();
		setControl(container);
		initialize();
		dialogChanged();
	}
	
	/**
	 * Attach the preference key to each field and radio button
	 */
	private void setData() {
		// Each text widget's plain data holds its preference key; the rej_median field is keyed
		// rej_resmedian, the same name writePage writes for it.
		skip.getTextField().setData("skip");
		overlap.getTextField().setData("overlap");
		min_refl.getTextField().setData("min_refl");
		rejMultiYes.setData("rej_multi");
		// Keyed data gives each radio the stored value that selects it, under the shared key.
		rejMultiYes.setData("rej_multi", "1");
		rejMultiNo.setData("rej_multi");
		rejMultiNo.setData("rej_multi", "0");
		rej_ia.getTextField().setData("rej_ia");
		rej_vol.getTextField().setData("rej_vol");
		rej_median.getTextField().setData("rej_resmedian");
		rej_resmean.getTextField().setData("rej_resmean");
	}
	
	/**
	 * Set the tool tips and the initial field values from the preferences
	 */
	private void initialize() {
		// Requires the page to belong to an InputWizard, or the cast fails.
		fitAllB = ((InputWizard)getWizard()).getFitAllB();
		setTooltipText();
		initialize((Composite)getControl());
	}
	
	/**
	 * Set the tool tip to guide the user
	 */
	private void setTooltipText() {
		skip.setToolTipText("skip: skip refinement of the named grains from the grainspotter.log, \n"
				+"values in {1,2,...}, default: None");
		overlap.setToolTipText("overlap: fraction of identical peaks assigned to grains before merging is considered, \n"
				+"value in ]0;1], default: 1 (no merging)");
		min_refl.setToolTipText("min_refl: minimum number of reflections to considered refinement meaningful, \n" +
				"value in [1,inf], default: 9");
		rejMultiYes.setToolTipText("rej_multi: reject peaks assigned to multiple grains (0=no/1=yes), \n"
				+"default: 1");
		rejMultiNo.setToolTipText("rej_multi: reject peaks assigned to multiple grains (0=no/1=yes),\n"
				+"default: 1");
		rej_ia.setToolTipText("rej_ia: outlier rejection limit [deg] for gvector misorientations, value in ]0;inf], \n"
				+"default: 0.2 (undeformed material)");
		rej_vol.setToolTipText("rej_vol: outlier limit for volume/intensity based rejection, \n"
				+"value in [3;inf], default: 5");
		rej_median.setToolTipText("rej_resmedian: outlier limit for robust residual based rejection, \n"
				+"value in [1;inf], default: 5");
		rej_resmean.setToolTipText("rej_resmean: outlier rejection limit in terms of average residual, \n"
				+"value in [3;inf], default: 10");		
	}
	
	private void dialogChanged() {
		// Passes null, so the page is marked complete with no error shown; no field values are
		// checked.
		updateStatus(null);
	}

	private void updateStatus(String message) {
		// A non-null message both shows the error and blocks completion; null clears both.
		setErrorMessage(message);
		setPageComplete(message == null);
	}

	/**
	 * Method to get the value in skip as a String
	 * @return
	 */
	public String getSkip() {
		return skip.getText();
	}
	
	/**
	 * Method to get the value in min_refl as a String
	 * @return
	 */
	public String getMin_refl() {
		return min_refl.getText();
	}
	
	/**
	 * Method to get the value in overlap as a String
	 * @return
	 */
	public String getOverlap() {
		return overlap.getText();
	}
	
	/**
	 * Method to get the value of rejMultiYes
	 * @return
	 */
	public boolean getRejMultiYes() {
		// True when Yes is selected; writePage turns this into rej_multi 1, and into 0 otherwise,
		// even when neither radio is selected.
		return rejMultiYes.getSelection();
	}
	
	/**
	 * Method to get the value in rej_ia as a String
	 * @return
	 */
	public String getRej_ia() {
		return rej_ia.getText();
	}
	
	/**
	 * Method to get the value in rej_vol as a String
	 * @return
	 */
	public String getRej_vol() {
		return rej_vol.getText();
	}
	
	/**
	 * Method to get the value in rej_median as a String
	 * @return
	 */
	public String getRej_median() {
		return rej_median.getText();
	}
	
	/**
	 * Method to get the value in rej_resmean as a String
	 * @return
	 */
	public String getRej_resmean() {
		return rej_resmean.getText();
	}
	
	/**
	 * Skip the near-field page unless two detectors are used
	 */
	public IWizardPage getNextPage() {
		FitallbInputWizardPage1 page = ((InputWizard)getWizard()).getPage1();
		// Example: with one detector the wizard moves from this page straight to the fit page,
		// bypassing the page that follows in wizard order; with two it takes the normal next page.
		if (page.getNumberOfDetectors() != 2) {
			return ((InputWizard)getWizard()).getFitPage();
		} else {
			return super.getNextPage();
		}
	}
	
	/**
	 * Method to set the initial default value
	 * @param container
	 */
	private void initialize(Composite container) {
		// Visits every child recursively; the instanceof tests run in order, so a Composite that
		// is not a TypedText is descended into rather than read as a field.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		Control childs[] = container.getChildren();
		for (int i=0 ; i<childs.length ; i++) {
			if(childs[i] instanceof Composite && !(childs[i] instanceof TypedText)) {
				initialize((Composite)childs[i]);
			} else if (childs[i] instanceof Button) {
				Button btn = (Button)childs[i];
				int style = btn.getStyle();
				// Only radio buttons are restored; other buttons keep their state.
				if ((style & SWT.RADIO) != 0) {
					String pref_id = (String)btn.getData();
					if (pref_id != null) {
						// Example: a stored rej_multi of 1 selects Yes ("1" equals "1") and
						// deselects No; an unset key reads as the store's default 0, which selects
						// No.
						int value = store.getInt(pref_id);
						String pref_value = (String) btn.getData(pref_id);
						if (pref_value != null) {
							btn.setSelection(pref_value.equals(String.valueOf(value)));
						}
					}
				} 
			} else if (childs[i] instanceof Text) {
				Text text = (Text)childs[i];
				String pref_id = (String)text.getData();
				if (pref_id != null) {
					// A plain Text tagged with a key gets the stored string, which is empty for an
					// unset key.
					String value = store.getString(pref_id);
					if (value != null) {text.setText(value);}
				}
			} else if (childs[i] instanceof Group) {
				initialize((Group)childs[i]);
			} else if (childs[i] instanceof FloatTextAppender) {
				FloatTextAppender text = (FloatTextAppender)childs[i];
				String id = (String)text.getTextField().getData();
				String value;
				if (id != null) {
					value = store.getString(id);
					// A blank stored value leaves the appender's current text as it is.
					if (value != null && ! value.trim().equals("")) {
						text.setText(value);
					}
				}				
			} else if (childs[i] instanceof FloatText) {
				FloatText text = (FloatText)childs[i];
				String id = (String)text.getTextField().getData();
				if (id != null) {
					// An unset key yields 0.0, and a stored 9 is shown as "9.0" and later written as
					// "min_refl 9.0".
					text.setText(String.valueOf(store.getFloat(id)));
				}				
			}
		}
	}
	
	/**
	 * Method to write the values into the fable config file
	 * @param writer
	 * @throws IOException
	 */
	public void writePage(BufferedWriter writer) throws IOException {
		// Writes a header line, then one "key value" line per setting, leaving out text settings
		// whose trimmed text is empty; for example, rej_ia holding 0.2 yields "rej_ia 0.2".
		writer.write("#Outlier rejection - First Detector (far-field)");
		writer.newLine();
		if (getSkip() != null &&  getSkip().trim().length() > 0) {
			writer.write("skip "+getSkip());
			writer.newLine();
		}
		if (getMin_refl() != null &&  getMin_refl().trim().length() > 0) {
			writer.write("min_refl "+getMin_refl());
			writer.newLine();
		}
		if (getOverlap() != null &&  getOverlap().trim().length() > 0) {
			writer.write("overlap "+getOverlap());
			writer.newLine();
		}
		// Always written, as 1 or 0, from the Yes radio alone.
		writer.write("rej_multi " + ((getRejMultiYes())? "1":"0"));
		writer.newLine();
		if (getRej_ia() != null &&  getRej_ia().trim().length() > 0) {
			writer.write("rej_ia "+getRej_ia());
			writer.newLine();
		}
		if (getRej_vol() != null &&  getRej_vol().trim().length() > 0) {
			writer.write("rej_vol "+getRej_vol());
			writer.newLine();
		}
		if (getRej_median() != null &&  getRej_median().trim().length() > 0) {
			// The median field is written under rej_resmedian, the same key it is stored under.
			writer.write("rej_resmedian "+getRej_median());
			writer.newLine();
		}
		if (getRej_resmean() != null &&  getRej_resmean().trim().length() > 0) {
			writer.write("rej_resmean "+getRej_resmean());
			writer.newLine();
		}
	}
	
	/**
	 * Return the FitAllB object linked to this page
	 * @return
	 */
	public FitAllB getFitAllB() {
		// Returns the wizard's instance once initialize has run, otherwise the one passed to the
		// constructor.
		return fitAllB;
	}
	
}
