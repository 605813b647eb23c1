package com.syroza.circlr.sortlist;

/**
 * 按拼音排序的条目：firstLetter 为首字母（非字母为 "#"），wholeSpell 为全拼，bean 为数据。
 */
public class BaseSortModel<T> {
    private String firstLetter;
    private String wholeSpell;
    private T bean;

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getWholeSpell() {
        return wholeSpell;
    }

    public void setWholeSpell(String wholeSpell) {
        this.wholeSpell = wholeSpell;
    }

    public T getBean() {
        return bean;
    }

    public void setBean(T bean) {
        this.bean = bean;
    }
}
