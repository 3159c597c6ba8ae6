/*
 * Pairs a key with a ch string. Equality and hashing use both fields and handle nulls, while
 * ordering looks at key first.
 */
package com.dranero.adcommon.bean;

public class CombinationAppBean implements Comparable<CombinationAppBean> {
    private String key;
    private String ch;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCh() {
        return ch;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CombinationAppBean that = (CombinationAppBean) o;

        if (key != null ? !key.equals(that.key) : that.key != null) return false;
        return ch != null ? ch.equals(that.ch) : that.ch == null;

    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 mix over the same two fields as equals, so equal beans
        // hash alike.
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (ch != null ? ch.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(CombinationAppBean o) {
        // If this key is set, beans are ordered by key alone, and a null key on the other bean
        // makes the result 1. If this key is null, ch is compared the same way. If o is null or
        // both fields are null, the result is 0. For example, keys "a" and "b" give a negative
        // result whatever ch holds.
        int sub = 0;
        if(o != null) {
            if(getKey() != null) {
                sub = o.getKey() == null ? 1 : getKey().compareTo(o.getKey());
            }else if(getCh() != null) {
                sub = o.getCh() == null ? 1 : getCh().compareTo(o.getCh());
            }
        }
        return sub;
    }
}
