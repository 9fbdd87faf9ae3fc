package cn.m4399.operate;

/**
 * Stand-in for the 4399 platform SDK (not the vendor's code): a recharge order of whole yuan,
 * marked by the game so the payment can be matched to its own order.
 */
public class Order {
    final int money;
    final String mark;
    String commodity;

    public Order(int money, String mark) {
        this.money = money;
        this.mark = mark;
    }

    /**
     * The stand-in takes exactly the order's amount, so paying more is never offered.
     */
    public Order supportExcess(boolean supportExcess) {
        return this;
    }

    public Order commodity(String commodity) {
        this.commodity = commodity;
        return this;
    }

    @Override
    public String toString() {
        return commodity + " " + money + "元, " + mark;
    }
}
