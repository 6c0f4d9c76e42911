package fable.framework.toolbox;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A composite holding one text field. Text that is not of the field's type is shown in red; it is
 * not blocked.
 */
public abstract class TypedText extends Composite {
	private Text text;

	public TypedText(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		text = new Text(this, SWT.BORDER);
		text.addModifyListener(e -> text.setForeground(isValid(text.getText()) ? null
				: getDisplay().getSystemColor(SWT.COLOR_RED)));
	}
	
	/**
	 * Method to check whether the text is of the field's type
	 * @param value
	 * @return
	 */
	protected abstract boolean isValid(String value);

	/**
	 * Return the text field
	 * @return
	 */
	public Text getTextField() {
		return text;
	}
	
	public String getText() {
		return text.getText();
	}
	
	public void setText(String value) {
		text.setText(value);
	}
	
	@Override
	public void setToolTipText(String tip) {
		text.setToolTipText(tip);
	}
}
