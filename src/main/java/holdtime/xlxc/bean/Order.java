/*
 * Order bean with getters only and paging inherited from BaseObject. Nothing in the class assigns
 * its private fields, so whatever fills them must write them directly, as reflective JSON mapping
 * does. Amounts, dates and status are all held as strings.
 */
package holdtime.xlxc.bean;

import java.util.List;

public class Order extends BaseObject {

    private String orderBh;
    private String orderStatus;
    private String orderMoney;
    private String createdate;
    private String studentPhone;
    private String studentName;
    private String productBh;
    private String productName;
    private String simpleName;
    private String categoryBh;
    private String productAbstract;
    private Product productInfo;
    private List<Records> records;

    /**
     * Nested record type exposing one order number string; like the outer fields, it has no
     * setter.
     */
    public static class Records {
        private String applyorderBh;

        public String getApplyorderBh() {
            return applyorderBh;
        }
    }

    public String getOrderBh() {
        return orderBh;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getStudentPhone() {
        return studentPhone;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getProductBh() {
        return productBh;
    }

    public String getProductName() {
        return productName;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public String getCategoryBh() {
        return categoryBh;
    }

    public String getProductAbstract() {
        return productAbstract;
    }

    public Product getProductInfo() {
        return productInfo;
    }

    /**
     * Null until filled, since the field has no initialiser.
     */
    public List<Records> getRecords() {
        return records;
    }
}
