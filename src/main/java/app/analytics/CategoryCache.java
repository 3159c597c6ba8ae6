/*
 * Loads every level-one category from CategoryDao once, on the first getInstance call, and answers
 * lookups by typeValue from an in-memory map; categories stored after that first load are not
 * seen.
 */
package app.analytics;

import app.database.bills.CategoryDao;

import com.aldator.timiclient.model.CategoryLevel1Bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryCache {
    public static CategoryCache instance;

    public Map<Integer, CategoryLevel1Bean> categoryMap = new HashMap<>();

    public CategoryCache() {
        List<CategoryLevel1Bean> all = CategoryDao.getInstance().getAll();
        for (CategoryLevel1Bean category : all) {
            // If two categories share a typeValue, the later one in the list overwrites the
            // earlier one.
            categoryMap.put(category.typeValue, category);
        }
    }

    public static CategoryCache getInstance() {
        if (instance == null) {
            instance = new CategoryCache();
        }
        return instance;
    }

    /**
     * Returns null for a type that no loaded category has.
     */
    public CategoryLevel1Bean getCategory(int type){
        return categoryMap.get(type);
    }
}
