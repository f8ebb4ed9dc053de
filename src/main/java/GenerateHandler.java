import bralania.mmgenerate;

/**
 * Callback that receives the generated output file name and an mmgenerate instance.
 */
public interface GenerateHandler {
	public void handle(String outputFile,mmgenerate generator);
}
