/*
 * Builds the built-in catalogue of first-level categories as an array of 83 CategoryLevel1Bean
 * rows, with ids 1 to 83 in order. CategorySyncUtils.syncDefaultCategories takes the array, sets
 * the user id on every bean, and then inserts each one or merges it with a stored row, so the
 * caller changes these beans in place. Each row pairs a name, an empty alias string, an image
 * file, a colour and three ints.
 */
package app.category.sync;

import com.aldator.timiclient.model.CategoryLevel1Bean;

/**
 * Holds no state; its one method rebuilds the table on every call.
 */
public class DefaultCategories {

    /**
     * Creates new beans on each call instead of returning one shared static array. This matters
     * because syncDefaultCategories calls setUserId and setSelected on the returned beans, and a
     * shared array would carry one user's id and selection into the next call.
     */
    public static CategoryLevel1Bean[] getDefaultCategories() {
        // The sixth int always equals the number in the image name, and negative values go with
        // the n images; for example, type_big_n3 goes with -3. No two rows share that int. Rows
        // named 自定义 end in 0 and 0. Named rows end in 1 and 1, except ids 66 to 69, which end in 0
        // and 1. Ids 1 and 2 are both named 一般 but carry 1 and 0. Colours repeat (#CF3331 on ids
        // 60 and 79, #9E7866 on 6 and 32), so a colour does not identify a row. mergeCategoryState
        // compares a type name against the same 自定义 string used here.
        CategoryLevel1Bean[] _categories = new CategoryLevel1Bean[]{
                new CategoryLevel1Bean((long) 1, "一般", "", "type_big_1.png", "#AFB341", 1, 1, 1),

                new CategoryLevel1Bean((long) 2, "一般", "", "type_big_0.png", "#F5A623", 0, 1, 1),

                new CategoryLevel1Bean((long) 3, "用餐", "", "type_big_2.png", "#81ACA9", 2, 1, 1),

                new CategoryLevel1Bean((long) 4, "交通", "", "type_big_4.png", "#6B84B3", 4, 1, 1),

                new CategoryLevel1Bean((long) 5, "自定义", "", "type_big_6.png", "#EF8ABB", 6, 0, 0),

                new CategoryLevel1Bean((long) 6, "零食", "", "type_big_3.png", "#9E7866", 3, 1, 1),

                new CategoryLevel1Bean((long) 7, "自定义", "", "type_big_10.png", "#FF7F00", 10, 0, 0),

                new CategoryLevel1Bean((long) 8, "住房", "", "type_big_8.png", "#D1B95D", 8, 1, 1),

                new CategoryLevel1Bean((long) 9, "娱乐", "", "type_big_7.png", "#ED9241", 7, 1, 1),

                new CategoryLevel1Bean((long) 10, "自定义", "", "type_big_5.png", "#8EBCDF", 5, 0, 0),

                new CategoryLevel1Bean((long) 11, "自定义", "", "type_big_9.png", "#9069B5", 9, 0, 0),

                new CategoryLevel1Bean((long) 12, "酒水", "", "type_big_22.png", "#9C939E", 22, 1, 1),

                new CategoryLevel1Bean((long) 13, "日用品", "", "type_big_28.png", "#6797A8", 28, 1, 1),

                new CategoryLevel1Bean((long) 14, "服饰", "", "type_big_27.png", "#B47CA7", 27, 1, 1),

                new CategoryLevel1Bean((long) 15, "自定义", "", "type_big_21.png", "#BFB2BE", 21, 0, 0),

                new CategoryLevel1Bean((long) 16, "医疗", "", "type_big_18.png", "#DBA7BC", 18, 1, 1),

                new CategoryLevel1Bean((long) 17, "自定义", "", "type_big_29.png", "#336666", 29, 0, 0),

                new CategoryLevel1Bean((long) 18, "学习", "", "type_big_20.png", "#6FAA70", 20, 1, 1),

                new CategoryLevel1Bean((long) 19, "自定义", "", "type_big_25.png", "#E05E32", 25, 0, 0),

                new CategoryLevel1Bean((long) 20, "自定义", "", "type_big_15.png", "#A1B2A5", 15, 0, 0),

                new CategoryLevel1Bean((long) 21, "丽人", "", "type_big_13.png", "#D76D87", 13, 1, 1),

                new CategoryLevel1Bean((long) 22, "旅游", "", "type_big_19.png", "#7F8B36", 19, 1, 1),

                new CategoryLevel1Bean((long) 23, "自定义", "", "type_big_16.png", "#B36A66", 16, 0, 0),

                new CategoryLevel1Bean((long) 24, "自定义", "", "type_big_17.png", "#3A6B3A", 17, 0, 0),

                new CategoryLevel1Bean((long) 25, "自定义", "", "type_big_24.png", "#FF9AB6", 24, 0, 0),

                new CategoryLevel1Bean((long) 26, "自定义", "", "type_big_26.png", "#C2891B", 26, 0, 0),

                new CategoryLevel1Bean((long) 27, "自定义", "", "type_big_30.png", "#6666AA", 30, 0, 0),

                new CategoryLevel1Bean((long) 28, "自定义", "", "type_big_31.png", "#425477", 31, 0, 0),

                new CategoryLevel1Bean((long) 29, "自定义", "", "type_big_32.png", "#CC6600", 32, 0, 0),

                new CategoryLevel1Bean((long) 30, "自定义", "", "type_big_33.png", "#D6A834", 33, 0, 0),

                new CategoryLevel1Bean((long) 31, "自定义", "", "type_big_12.png", "#5BABBC", 12, 0, 0),

                new CategoryLevel1Bean((long) 32, "自定义", "", "type_big_14.png", "#9E7866", 14, 0, 0),

                new CategoryLevel1Bean((long) 33, "自定义", "", "type_big_11.png", "#889174", 11, 0, 0),

                new CategoryLevel1Bean((long) 34, "数码", "", "type_big_23.png", "#B5A353", 23, 1, 1),

                new CategoryLevel1Bean((long) 35, "自定义", "", "type_big_1001.png", "#A56840", 1001, 0, 0),
                new CategoryLevel1Bean((long) 36, "自定义", "", "type_big_1002.png", "#5FA35A", 1002, 0, 0),
                new CategoryLevel1Bean((long) 37, "自定义", "", "type_big_1003.png", "#968B9C", 1003, 0, 0),
                new CategoryLevel1Bean((long) 38, "自定义", "", "type_big_1004.png", "#D05C4C", 1004, 0, 0),
                new CategoryLevel1Bean((long) 39, "自定义", "", "type_big_1005.png", "#1E80C1", 1005, 0, 0),
                new CategoryLevel1Bean((long) 40, "自定义", "", "type_big_1006.png", "#E77C59", 1006, 0, 0),
                new CategoryLevel1Bean((long) 41, "自定义", "", "type_big_1007.png", "#81708C", 1007, 0, 0),
                new CategoryLevel1Bean((long) 42, "自定义", "", "type_big_1008.png", "#9AB47A", 1008, 0, 0),
                new CategoryLevel1Bean((long) 43, "自定义", "", "type_big_1009.png", "#D3A247", 1009, 0, 0),
                new CategoryLevel1Bean((long) 44, "自定义", "", "type_big_1010.png", "#2B9584", 1010, 0, 0),
                new CategoryLevel1Bean((long) 45, "自定义", "", "type_big_1011.png", "#6d7c81", 1011, 0, 0),
                new CategoryLevel1Bean((long) 46, "自定义", "", "type_big_1012.png", "#d84475", 1012, 0, 0),
                new CategoryLevel1Bean((long) 47, "自定义", "", "type_big_1013.png", "#f2c35c", 1013, 0, 0),
                new CategoryLevel1Bean((long) 48, "自定义", "", "type_big_1014.png", "#a06e40", 1014, 0, 0),
                new CategoryLevel1Bean((long) 49, "自定义", "", "type_big_1015.png", "#446987", 1015, 0, 0),

                new CategoryLevel1Bean((long) 50, "报销", "", "type_big_n1.png", "#E85A15", -1, 1, 1),

                new CategoryLevel1Bean((long) 51, "工资", "", "type_big_n2.png", "#D4A035", -2, 1, 1),

                new CategoryLevel1Bean((long) 52, "红包", "", "type_big_n3.png", "#D0021B", -3, 1, 1),

                new CategoryLevel1Bean((long) 53, "兼职", "", "type_big_n4.png", "#E35181", -4, 1, 1),

                new CategoryLevel1Bean((long) 54, "奖金", "", "type_big_n5.png", "#E8971E", -5, 1, 1),

                new CategoryLevel1Bean((long) 55, "自定义", "", "type_big_n6.png", "#D95D8D", -6, 0, 0),

                new CategoryLevel1Bean((long) 56, "自定义", "", "type_big_n7.png", "#BD2860", -7, 0, 0),

                new CategoryLevel1Bean((long) 57, "投资", "", "type_big_n8.png", "#DD5555", -8, 1, 1),

                new CategoryLevel1Bean((long) 58, "自定义", "", "type_big_n9.png", "#987F59", -9, 0, 0),

                new CategoryLevel1Bean((long) 59, "自定义", "", "type_big_n10.png", "#C83C71", -10, 0, 0),

                new CategoryLevel1Bean((long) 60, "自定义", "", "type_big_n11.png", "#CF3331", -11, 0, 0),

                new CategoryLevel1Bean((long) 61, "自定义", "", "type_big_n12.png", "#D94C3C", -12, 0, 0),

                new CategoryLevel1Bean((long) 62, "自定义", "", "type_big_n13.png", "#EA6867", -13, 0, 0),

                new CategoryLevel1Bean((long) 63, "自定义", "", "type_big_n14.png", "#5E1C46", -14, 0, 0),

                new CategoryLevel1Bean((long) 64, "自定义", "", "type_big_n15.png", "#8E57A0", -15, 0, 0),

                new CategoryLevel1Bean((long) 65, "自定义", "", "type_big_n16.png", "#C06624", -16, 0, 0),

                new CategoryLevel1Bean((long) 66, "家居", "", "type_big_34.png", "#52A24E", 34, 0, 1),

                new CategoryLevel1Bean((long) 67, "通讯", "", "type_big_35.png", "#475999", 35, 0, 1),

                new CategoryLevel1Bean((long) 68, "人情", "", "type_big_36.png", "#D05B97", 36, 0, 1),

                new CategoryLevel1Bean((long) 69, "食材", "", "type_big_37.png", "#F19834", 37, 0, 1),

                new CategoryLevel1Bean((long) 70, "自定义", "", "type_big_38.png", "#209B60", 38, 0, 0),

                new CategoryLevel1Bean((long) 71, "自定义", "", "type_big_n17.png", "#1F5E1B", -17, 0, 0),

                new CategoryLevel1Bean((long) 72, "自定义", "", "type_big_n18.png", "#093E58", -18, 0, 0),

                new CategoryLevel1Bean((long) 73, "自定义", "", "type_big_n19.png", "#CF6488", -19, 0, 0),

                new CategoryLevel1Bean((long) 74, "自定义", "", "type_big_39.png", "#C06623", 39, 0, 0),

                new CategoryLevel1Bean((long) 75, "自定义", "", "type_big_40.png", "#8E58A0", 40, 0, 0),

                new CategoryLevel1Bean((long) 76, "自定义", "", "type_big_41.png", "#5C1C46", 41, 0, 0),

                new CategoryLevel1Bean((long) 77, "自定义", "", "type_big_42.png", "#EB6868", 42, 0, 0),

                new CategoryLevel1Bean((long) 78, "自定义", "", "type_big_43.png", "#D94C3D", 43, 0, 0),

                new CategoryLevel1Bean((long) 79, "自定义", "", "type_big_44.png", "#CF3331", 44, 0, 0),

                new CategoryLevel1Bean((long) 80, "自定义", "", "type_big_45.png", "#C83C70", 45, 0, 0),

                new CategoryLevel1Bean((long) 81, "自定义", "", "type_big_46.png", "#987F5A", 46, 0, 0),

                new CategoryLevel1Bean((long) 82, "自定义", "", "type_big_47.png", "#30A528", 47, 0, 0),

                new CategoryLevel1Bean((long) 83, "自定义", "", "type_big_48.png", "#1498E7", 48, 0, 0),
        };

        // Returns the array itself in index order. On the delete-and-insert path the caller walks
        // it front to back, so a user's rows are written in id order from 1 to 83.
        return _categories;
    }
}
