/*
 * Pay slip entry that keeps its own name and amount plus two nested lists of the same type, so
 * entries form a tree.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 工资条的一项，child_item1/child_item2为其明细项(同样是PayBillModel)
 */
public class PayBillModel extends PayBillItemModel implements Serializable {
    /**
     * Hides the parent's name field. getName and setName here read and write this field, so these
     * accessors leave the inherited one untouched.
     */
    private String name;
    private String amount;
    private List<PayBillModel> child_item1;
    private List<PayBillModel> child_item2;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * 数字金额保留两位小数，例如 "1200" 显示为 "1200.00"；非数字原样返回
     */
    public String getFormatAmount() {
        // A null amount throws inside the try, so the method returns null. HALF_UP rounds "12.345"
        // to "12.35", while "0.5" only gains a digit and becomes "0.50".
        try {
            return new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            return amount;
        }
    }

    public List<PayBillModel> getChild_item1() {
        return child_item1;
    }

    public void setChild_item1(List<PayBillModel> child_item1) {
        this.child_item1 = child_item1;
    }

    public List<PayBillModel> getChild_item2() {
        return child_item2;
    }

    public void setChild_item2(List<PayBillModel> child_item2) {
        this.child_item2 = child_item2;
    }
}
