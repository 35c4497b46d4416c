package cn.com.ralvilix.model.trade.survey;

public final class RatingHandler$1
  implements Runnable
{
  final RatingHandler handler;
  final String message;

  /**
   * The listener is read when run() executes, not when this object is built.
   */
  public RatingHandler$1(RatingHandler handler, String message) {
    this.handler = handler;
    this.message = message;
  }
  
  @Override
  public final void run() {
    this.handler.listener.onRatingError(this.message);
  }
}
