/*
 * Draws a random index, with each index weighted by its value.
 */
package app.core.common.util;

import java.util.Random;

public class RandomUtils {

    private static final Random RANDOM = new Random();

    /**
     * An index drawn with chance weight / sum of weights; a negative weight counts as 0, and a
     * sum of 0 gives index 0.
     */
    public static int pickIndexByWeight(int[] weights) {
        int sum = 0;
        for (int weight : weights) {
            sum += Math.max(weight, 0);
        }
        if (sum == 0) {
            return 0;
        }
        // Example: weights {30, 70} give a sum of 100. A draw of 45 minus 30 leaves 15, then minus
        // 70 leaves -55, so index 1 is returned. Draws 0 to 29 return index 0. An empty array also
        // returns 0.
        int draw = RANDOM.nextInt(sum);
        for (int i = 0; i < weights.length; i++) {
            draw -= Math.max(weights[i], 0);
            if (draw < 0) {
                return i;
            }
        }
        return 0;
    }
}
