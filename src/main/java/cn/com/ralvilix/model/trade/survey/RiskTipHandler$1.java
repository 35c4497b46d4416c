package cn.com.ralvilix.model.trade.survey;

public final class RiskTipHandler$1
  implements Runnable
{
  final RiskTipHandler handler;
  final String message;

  /**
   * The listener is read when run() executes, not when this object is built.
   */
  public RiskTipHandler$1(RiskTipHandler handler, String message) {
    this.handler = handler;
    this.message = message;
  }
  
  @Override
  public final void run() {
    this.handler.listener.onTipError(this.message);
  }
}
