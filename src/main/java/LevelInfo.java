/**
 * What a level asks: score minus caught must reach twice the target.
 */
public class LevelInfo {

	public int target;
}
