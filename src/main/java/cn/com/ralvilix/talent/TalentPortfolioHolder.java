/*
 * Holds one package-visible TransferActionListener reference and has no logic.
 */
package cn.com.ralvilix.talent;

import cn.com.ralvilix.talent.portfolio.TransferActionListener;

public final class TalentPortfolioHolder {

    TransferActionListener portfolioRef;
}
