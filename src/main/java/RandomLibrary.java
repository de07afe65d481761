import java.util.Random;

/**
 * Random helpers shared by the visuals.
 */
public class RandomLibrary {

	/**
	 * Returns a random int from low up to but not including high.
	 */
	public static int Intervall(Random random, int low, int high) {
		// The remainder lies in -(n-1)..n-1 and abs maps it to 0..n-1. For example, low 3 and high
		// 7 give 3..6. Equal bounds throw ArithmeticException.
		return low + Math.abs(random.nextInt() % (high - low));
	}

}
