/*
 * Builds the near-field counterpart of the far-field outlier page: the same layout without the
 * skip field, with every preference key and output key prefixed near_. createControl lays out the
 * widgets and calls setControl, then setData tags the widgets with keys and setTooltipText adds
 * tooltips. initialize then walks the widget tree and loads stored values by those keys. writePage
 * emits "near_key value" lines only when the FitAllB the page holds reports two detectors.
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

public class OutlierRejectionPageNearField extends WizardPage implements IInputPage {
	private FloatText near_min_refl;
	private FloatText near_overlap;
	
	/**
	 * Radio pair sharing one parent, so selecting one clears the other; each is tagged "1" or "0"
	 * for near_rej_multi.
	 */
	private Button rejMultiYes;
	private Button rejMultiNo;
	
	private FloatText near_rej_ia;
	private FloatText near_rej_vol;
	private FloatText near_rej_median;
	private FloatText near_rej_resmean;
	
	/**
	 * Replaced by the wizard's FitAllB in initialize; writePage reads its detector count, so the
	 * instance held here decides whether anything is written.
	 */
	private FitAllB fitAllB;

	/**
	 * Only sets the title, description and FitAllB; the widgets come from createControl, which the
	 * getters need to have run first.
	 */
	protected OutlierRejectionPageNearField(String name, FitAllB fit) {
		super(name);
		setTitle("Outlier Rejection - Near-field detector");
		setDescription("Set second detector option for outlier rejection here.");	
		
		fitAllB = fit;
	}

	@Override
	public void createControl(Composite parent) {
		// Same three-column grid as the far-field page: a label plus a widget spanning two
		// columns, the radios one column each, and the heading across all three.
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 3;
		layout.verticalSpacing = 9;
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		container.setLayoutData(gd);
		
		Label label = new Label(container, SWT.NULL);
		label.setText("Minimum Number of Reflections [1, inf]:");
		near_min_refl = new FloatText(container, SWT.NULL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		near_min_refl.setLayoutData(gd);
		
		label = new Label(container, SWT.NULL);
		label.setText("Overlap:");
		near_overlap = new FloatText(container, SWT.NULL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		near_overlap.setLayoutData(gd);
		
		label = new Label(container, SWT.NULL);
		label.setText("Reject peaks assigned to multiple grains:");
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
		near_rej_ia = new FloatText(container, SWT.NULL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		near_rej_ia.setLayoutData(gd);

		label = new Label(container, SWT.NULL);
		label.setText("Volume/Intensity Based Rejection [3,inf]:");
		near_rej_vol = new FloatText(container, SWT.NULL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		near_rej_vol.setLayoutData(gd);

		label = new Label(container, SWT.NULL);
		label.setText("Robust Residual Based Rejection [1,inf]:");
		near_rej_median = new FloatText(container, SWT.NULL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		near_rej_median.setLayoutData(gd);

		label = new Label(container, SWT.NULL);
		label.setText("Average Residual [3,inf]:");
		near_rej_resmean = new FloatText(container, SWT.NULL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		near_rej_resmean.setLayoutData(gd);
		
		// setControl and setData must both come before initialize, which walks getControl() and
		// reads the key tags set here.
		setControl(container);
		setData();
		setTooltipText();
		initialize();
		dialogChanged();
	}
	
	/**
	 * Set the tool tip to guide the user
	 */
	private void setTooltipText() {
		near_overlap.setToolTipText("near_overlap: fraction of identical peaks assigned to grains before merging is considered, \n"
				+"value in ]0;1], default: 1 (no merging)");
		near_min_refl.setToolTipText("near_min_refl: minimum number of reflections to considered near_field refinement meaningful,\n"
				+"value in [1,inf], default: 3");
		rejMultiYes.setToolTipText("near_rej_multi: reject peaks assigned to multiple grains (0=no/1=yes), \n"
				+"default: 1");
		rejMultiNo.setToolTipText("near_rej_multi: reject peaks assigned to multiple grains (0=no/1=yes), \n"
				+"default: 1");
		near_rej_ia.setToolTipText("near_rej_ia:  near-field outlier rejection limits same meaning and defaults as far-field conterparts");
		near_rej_vol.setToolTipText("near_rej_vol: outlier limit for volume/intensity based rejection, \n"
				+"value in [3;inf], default: 5");
		near_rej_median.setToolTipText("near_rej_resmedian: outlier limit for robust residual based rejection, \n"
				+"value in [1;inf], default: 5");
		near_rej_resmean.setToolTipText("near_rej_resmean: outlier rejection limit in terms of average residual, \n"
				+"value in [3;inf], default: 10");		
	}
	
	/**
	 * Initialize the fields from the preferences
	 */
	private void initialize() {
		// Requires an InputWizard; from here on, writePage checks the wizard's FitAllB rather than
		// the one given to the constructor.
		fitAllB = ((InputWizard)getWizard()).getFitAllB();
		initialize((Composite)getControl());
	}
	
	/**
	 * Clear the error message and mark the page as complete
	 */
	private void dialogChanged() {
		// Passes null, so the page is complete and no field is validated.
		updateStatus(null);
	}
	
	/**
	 * Set the default values into the fields
	 * @param container
	 */
	private void initialize(Composite container) {
		// Walks the children recursively; the tests run in order, so a Composite that is not a
		// TypedText is descended into rather than read.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		Control childs[] = container.getChildren();
		for (int i=0 ; i<childs.length ; i++) {
			if(childs[i] instanceof Composite && !(childs[i] instanceof TypedText)) {
				initialize((Composite)childs[i]);
			} else if (childs[i] instanceof Button) {
				Button btn = (Button)childs[i];
				int style = btn.getStyle();
				if ((style & SWT.RADIO) != 0) {
					String pref_id = (String)btn.getData();
					if (pref_id != null) {
						// Example: a stored near_rej_multi of 0 selects No ("0" equals "0") and
						// clears Yes; an unset key also reads as 0.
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
					// An unset string key reads as empty and sets an empty text.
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
					// A blank stored value leaves the appender unchanged.
					if (value != null && ! value.trim().equals("")) {
						text.setText(value);
					}
				}				
			} else if (childs[i] instanceof FloatText) {
				FloatText text = (FloatText)childs[i];
				String id = (String)text.getTextField().getData();
				if (id != null) {
					// An unset key shows as "0.0", which is a non-empty value and is therefore
					// written out.
					text.setText(String.valueOf(store.getFloat(id)));
				}				
			}
		}
	}
	
	private void setData() {
		// Plain data holds each preference key; the median field uses near_rej_resmedian, the same
		// name writePage emits.
		near_overlap.getTextField().setData("near_overlap");
		near_min_refl.getTextField().setData("near_min_refl");
		rejMultiYes.setData("near_rej_multi");
		// Keyed data gives each radio the value of near_rej_multi that selects it.
		rejMultiYes.setData("near_rej_multi", "1");
		rejMultiNo.setData("near_rej_multi");
		rejMultiNo.setData("near_rej_multi", "0");
		near_rej_ia.getTextField().setData("near_rej_ia");
		near_rej_vol.getTextField().setData("near_rej_vol");
		near_rej_median.getTextField().setData("near_rej_resmedian");
		near_rej_resmean.getTextField().setData("near_rej_resmean");
	}
	
	private void updateStatus(String message) {
		// A non-null message shows the error and blocks completion; null clears both.
		setErrorMessage(message);
		setPageComplete(message == null);
	}

	/**
	 * Method to get the value in near_min_refl as a String
	 * @return
	 */
	public String getMin_refl() {
		return near_min_refl.getText();
	}
	
	/**
	 * Method to get the value in near_overlap as a String
	 * @return
	 */
	public String getOverlap() {
		return near_overlap.getText();
	}
	
	/**
	 * Method to get the value of rejMultiYes
	 * @return
	 */
	public boolean getRejMultiYes() {
		// True when Yes is selected; otherwise, including when neither radio is selected,
		// writePage writes 0.
		return rejMultiYes.getSelection();
	}
	
	/**
	 * Method to get the value in near_rej_ia as a String
	 * @return
	 */
	public String getRej_ia() {
		return near_rej_ia.getText();
	}
	
	/**
	 * Method to get the value in near_rej_vol as a String
	 * @return
	 */
	public String getRej_vol() {
		return near_rej_vol.getText();
	}
	
	/**
	 * Method to get the value in near_rej_median as a String
	 * @return
	 */
	public String getRej_median() {
		return near_rej_median.getText();
	}
	
	/**
	 * Method to get the value in near_rej_resmean as a String
	 * @return
	 */
	public String getRej_resmean() {
		return near_rej_resmean.getText();
	}
	
	/**
	 * Method to write the values into the fable config file
	 * @param writer
	 * @throws IOException
	 */
	public void writePage(BufferedWriter writer) throws IOException {
		// With any detector count other than 2, nothing is written, not even the header; for
		// example, one detector gives no near_ lines at all.
		if (fitAllB.getNumberOfDetectors() == 2) {
			writer.write("#Outlier rejection - Second Detector (near-field)");
			writer.newLine();
			// Each text setting is written only when its trimmed text is non-empty, while
			// near_rej_multi is always written.
			if (getMin_refl() != null &&  getMin_refl().trim().length() > 0) {
				writer.write("near_min_refl "+getMin_refl());
				writer.newLine();
			}
			if (getOverlap() != null &&  getOverlap().trim().length() > 0) {
				writer.write("near_overlap "+getOverlap());
				writer.newLine();
			}
			writer.write("near_rej_multi " + ((getRejMultiYes())? "1":"0"));
			writer.newLine();
			if (getRej_ia() != null &&  getRej_ia().trim().length() > 0) {
				writer.write("near_rej_ia "+getRej_ia());
				writer.newLine();
			}
			if (getRej_vol() != null &&  getRej_vol().trim().length() > 0) {
				writer.write("near_rej_vol "+getRej_vol());
				writer.newLine();
			}
			if (getRej_median() != null &&  getRej_median().trim().length() > 0) {
				// The median field goes out under near_rej_resmedian, the key it is stored under.
				writer.write("near_rej_resmedian "+getRej_median());
				writer.newLine();
			}
			if (getRej_resmean() != null &&  getRej_resmean().trim().length() > 0) {
				writer.write("near_rej_resmean "+getRej_resmean());
				writer.newLine();
			}
		}
	}
}
