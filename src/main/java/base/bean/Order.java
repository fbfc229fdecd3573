/*
 * Order bean whose pay and send fields are read as flags by the status methods; type() returns
 * "order".
 */
package base.bean;

public class Order extends XBean {
	private static final long serialVersionUID = 1L;
	public String id;
	public String ordernum;
	public String regtime;
	public String price;
	public String num;
	public String title;
	public String payInfo;
	public String payTime;
	public String addr;
	public String pay;
	public String send;

	@Override
	public String type() {
		return "order";
	}

	/**
	 * Only "1" reads as paid; any other value, null included, reads as unpaid.
	 */
	public String getPayStatusString() {
		return "1".equals(pay) ? "已付款" : "未付款";
	}

	public String getSendStatusString() {
		return "1".equals(send) ? "已发货" : "未发货";
	}

	/** Only an unpaid order offers the pay button. */
	public boolean isPayBtnVisible() {
		// Shares the rule of getPayStatusString: the button shows exactly when the order reads as
		// unpaid.
		return !"1".equals(pay);
	}

	public String getPayBtnString() {
		return "付款";
	}
}
