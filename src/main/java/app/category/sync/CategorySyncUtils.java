/*
 * Seeds or refreshes the current user's first-level categories from the built-in table in
 * DefaultCategories, gated by a counter stored through UserSession's getFontSize and setFontSize.
 * When the user is logged in and the DAO reports stored categories, each table row is looked up by
 * user and type value. A missing row is inserted. A found row first has its selection and alias
 * carried over by mergeCategoryState and is then updated. Otherwise the user's rows are deleted
 * and the whole table is inserted, with default rows pre-selected.
 */
package app.category.sync;

import android.text.TextUtils;

import com.aldator.timiclient.model.CategoryLevel1Bean;

import app.ads.UserSession;
import app.bills.item.CategoryLevel1Dao;

public class CategorySyncUtils {

    /**
     * Runs only while the launch count is below 363. Stores 363 through setFontSize when the pass
     * completes or is skipped, and 0 when it throws.
     */
    public static void syncDefaultCategories() {
        boolean needSync = false;
        int launchCount = UserSession.getInstance().getFontSize();
        long user_id = UserSession.getInstance().getId2();
        // Worked example: a stored 0 runs the pass, and success stores 363, so later calls skip
        // it. After an exception 0 is stored, so the next call runs the pass again.
        if (launchCount < 363) {
            needSync = true;

            CategoryLevel1Bean[] categories = DefaultCategories.getDefaultCategories();

            try {
                if (UserSession.getInstance().isLoggedIn() && CategoryLevel1Dao.getInstance().hasCategories(user_id)) {
                    for (CategoryLevel1Bean bean : categories) {
                        // 为每个特定的 user_id 生成分类
                        bean.setUserId(user_id);

                        CategoryLevel1Bean old_bean = CategoryLevel1Dao.getInstance().findByUserAndType(user_id, bean.getTypeValue());
                        if (old_bean == null) {
                            // 分类保存进数据库
                            CategoryLevel1Dao.getInstance().insertBean(bean);
                        } else {
                            // 更新别名、选择状态等
                            mergeCategoryState(old_bean, bean);
                            CategoryLevel1Dao.getInstance().updateBean(bean);
                        }
                    }
                } else {
                    // Clears the user's stored rows before inserting the full table, so this
                    // branch replaces the set instead of adding to it.
                    CategoryLevel1Dao.getInstance().deleteByUserId(user_id);

                    for (CategoryLevel1Bean bean : categories) {
                        // 为每个特定的 user_id 生成分类
                        bean.setUserId(user_id);
                        if (bean.isDefault()) {
                            bean.setSelected(true);
                        }

                        // 分类保存进数据库
                        CategoryLevel1Dao.getInstance().insertBean(bean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Makes the closing write store 0, so the pass is retried on the next call.
                needSync = false;
            }
        }
        // needSync is true only when the pass ran without throwing. This makes the stored result
        // 363 after a success or a skip, and 0 after an exception.
        UserSession.getInstance().setFontSize(needSync || launchCount >= 363 ? 363 : 0);
    }

    /**
     * Mutates and returns the same newCategory object; the caller above ignores the return value
     * and saves that bean directly.
     */
    public static CategoryLevel1Bean mergeCategoryState(CategoryLevel1Bean oldCategory, CategoryLevel1Bean newCategory) {
        boolean categoryNotCustom = !"自定义".equals(oldCategory.getTypeName());
        boolean oldCategorySelected = oldCategory.isSelected();
        // An empty alias counts as renamed. For example, a row named 用餐 with alias "" takes the
        // else arm, and "" is not 自定义, so oldCategoryRenamed is true.
        boolean oldCategoryRenamed = (!TextUtils.isEmpty(oldCategory.getTypeAlias()) && categoryNotCustom)
                ? !"编辑".equals(oldCategory.getTypeAlias())
                : !"自定义".equals(oldCategory.getTypeAlias());
        boolean newCategoryDefault = newCategory.isDefault();

        // Selection is always copied from the stored row, whichever branch below runs.
        newCategory.setSelected(oldCategorySelected);

        // The first matching branch wins. Custom rows whose new bean is default, and custom rows
        // that are selected but not renamed, match none, so their alias and rename flag keep the
        // table's values.
        if (categoryNotCustom && newCategoryDefault && !oldCategoryRenamed) {
            // 非自定义的默认分类，未修改别名：清除改名标记
            newCategory.setHasRenamed(false);
        } else if (categoryNotCustom && !newCategoryDefault && oldCategoryRenamed && oldCategorySelected) {
            // 非自定义的非默认分类，修改过别名且选中：沿用原有别名
            newCategory.setTypeAlias(oldCategory.getTypeAlias());
            newCategory.setHasRenamed(true);
        } else if (categoryNotCustom && !newCategoryDefault && !oldCategorySelected) {
            // 非自定义的非默认分类，未选中：清除改名标记
            newCategory.setHasRenamed(false);
        } else if (categoryNotCustom && !newCategoryDefault && !oldCategoryRenamed && oldCategorySelected) {
            // 非自定义的非默认分类，未修改别名且选中：原分类名作为别名
            newCategory.setTypeAlias(oldCategory.getTypeName());
            newCategory.setHasRenamed(true);
        } else if (!categoryNotCustom && !newCategoryDefault && oldCategoryRenamed && oldCategorySelected) {
            // 自定义的非默认分类，修改过别名且选中：沿用原有别名
            newCategory.setTypeAlias(oldCategory.getTypeAlias());
            newCategory.setHasRenamed(true);
        } else if (!categoryNotCustom && !newCategoryDefault && !oldCategorySelected) {
            // 自定义的非默认分类，未选中：清除改名标记
            newCategory.setHasRenamed(false);
        }

        return newCategory;
    }
}
