import bralania.mmgenerate;

/**
 * Callback that receives an applet template string and an mmgenerate instance.
 */
public interface GenerateHandler {
	public void handle(String outputFile,mmgenerate generator);
}
