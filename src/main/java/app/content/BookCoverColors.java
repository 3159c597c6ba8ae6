/*
 * Pairs each book cover image name with an int color in one table. A lookup by color returns the
 * first matching name and falls back to index 5. The picker list uses a fixed order that leaves
 * out index 0.
 */
package app.content;

import android.util.Pair;

import com.google.common.collect.Lists;

import java.util.List;

public class BookCoverColors {

    public static final Pair<String, Integer> COVER_COLORS[] = new Pair[]{
            new Pair<>("book_cover_0.png", -678365),
            new Pair<>("book_cover_3.png", -883824),
            new Pair<>("book_cover_2.png", -678365),
            new Pair<>("book_cover_1.png", -4670208),
            new Pair<>("book_cover_4.png", -7645398),
            new Pair<>("book_cover_5.png", -5723977),
            new Pair<>("book_cover_6.png", -12079227),
            new Pair<>("book_cover_7.png", -2192896),
            new Pair<>("book_cover_8.png", -2469534),
            new Pair<>("book_cover_9.png", -4302080),
            new Pair<>("book_cover_10.png", -9994866)
    };

    public static String getCoverNameByColor(int color) {
        for (Pair<String, Integer> entry : COVER_COLORS) {
            // The Integer is unboxed, so values are compared. Entries 0 and 2 share -678365, so
            // that color always returns book_cover_0.png.
            if (entry.second == color) {
                return entry.first;
            }
        }
        return getDefaultCover().first;
    }

    public static List<Integer> getCoverColorList() {
        // The order is 3, 2, 1, then 4 to 10. Index 0 is left out, and its color still appears
        // once through index 2.
        return Lists.newArrayList(
                COVER_COLORS[3].second,
                COVER_COLORS[2].second,
                COVER_COLORS[1].second,
                COVER_COLORS[4].second,
                COVER_COLORS[5].second,
                COVER_COLORS[6].second,
                COVER_COLORS[7].second,
                COVER_COLORS[8].second,
                COVER_COLORS[9].second,
                COVER_COLORS[10].second
        );
    }

    public static Pair<String, Integer> getDefaultCover() {
        // This is also the fallback for any unmatched color in getCoverNameByColor.
        return COVER_COLORS[5];
    }

}
