/**
 * A literal entry of a script: its start and end offsets in the source text.
 */
public class Segment {
	public int start;
	public int end;

	public Segment(int start, int end) {
		this.start = start;
		this.end = end;
	}
}
