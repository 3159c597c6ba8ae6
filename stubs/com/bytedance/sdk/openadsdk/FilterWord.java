// Plain stand-in for the outside ad SDK (Pangle / com.bytedance.sdk.openadsdk): no ad is ever filled.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class FilterWord {
    private String id;
    private String name;
    private final List<FilterWord> options = new ArrayList<FilterWord>();

    public FilterWord(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public List<FilterWord> getOptions() {
        return options;
    }
    public boolean hasSecondOptions() {
        return !options.isEmpty();
    }
}
