package fable.fitallb.editors;

/**
 * The FitAllB input as the wizard uses it: the number of detectors.
 */
public class FitAllB {
	private int numberOfDetectors = 1;

	/**
	 * Method to get the number of detectors
	 * @return
	 */
	public int getNumberOfDetectors() {
		return numberOfDetectors;
	}
	
	/**
	 * Method to set the number of detectors
	 * @param number
	 */
	public void setNumberOfDetectors(int number) {
		numberOfDetectors = number;
	}
}
