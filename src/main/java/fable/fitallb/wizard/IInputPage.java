package fable.fitallb.wizard;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * A wizard page that writes its values into the input file.
 */
public interface IInputPage {
	/**
	 * Method to write the values into the fable config file
	 * @param writer
	 * @throws IOException
	 */
	void writePage(BufferedWriter writer) throws IOException;
}
