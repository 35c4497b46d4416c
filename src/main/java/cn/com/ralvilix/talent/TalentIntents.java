/*
 * Static helpers that build intents for the talent screens and start them. Each argument goes
 * under a fixed extra or bundle key, and the target activity must read that same key. Enum and
 * section arguments are passed through putExtra, so their types must be Serializable or
 * Parcelable.
 */
package cn.com.ralvilix.talent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.ralvilix.talent.consult.ArticleData;
import cn.com.ralvilix.talent.help.HelpSection;

public final class TalentIntents {

    public static void openEliconsPage(Context context, TalentPage function) {
        Intent intent = new Intent(context, EliconsActivity.class);
        intent.putExtra("EliconsFunction", function);
        context.startActivity(intent);
    }

    public static void openFindConsultant(Context context, String type) {
        Intent intent = new Intent(context, FindConsultantActivity.class);
        intent.putExtra("findconsultanttype", type);
        context.startActivity(intent);
    }

    public static void openExpertWeb(Context context, String url) {
        Intent intent = new Intent(context, ExpertWebActivity.class);
        // The "PageTypeURL" marker tells the web page to load the URL given under "PageURL".
        intent.putExtra("PageType", "PageTypeURL");
        intent.putExtra("PageURL", url);
        context.startActivity(intent);
    }

    public static void openPortfolioList(Context context, String portfolioID) {
        Intent intent = new Intent(context, TalentPortfolioActivity.class);
        intent.putExtra("portfoliotype", portfolioID);
        context.startActivity(intent);
    }

    public static void openPortfolioDetail(Activity activity, String portfolioID) {
        Intent intent = new Intent(activity, PortfolioDetailActivity.class);
        // The portfolio id goes inside a "functionArgs" bundle rather than a plain extra.
        Bundle args = new Bundle();
        args.putString("portid", portfolioID);
        intent.putExtra("functionArgs", args);
        activity.startActivity(intent);
    }

    public static void openHelpPage(Context context, HelpSection section) {
        Intent intent = new Intent(context, TalentHelpActivity.class);
        intent.putExtra("QueryType", section);
        context.startActivity(intent);
    }

    public static void openConsultant(Activity activity, String talentId) {
        Bundle bundle = new Bundle();
        bundle.putString("consultId", talentId);
        // ConsultantMainActivity.start receives 0 along with the bundle.
        ConsultantMainActivity.start(activity, 0, bundle);
    }

    public static void openPovDetail(Activity activity, ArticleData item) {
        // The item must be non-null; only its gid, uid and signed state are passed on.
        openPovView(activity, item.gid, item.uid, item.isSigned());
    }

    public static void openPovView(Activity activity, String gid, String uid, boolean signed) {

        Bundle args = new Bundle();
        args.putString("gid", gid);
        args.putString("uid", uid);
        args.putBoolean("sign", signed);
        // The detail page receives the ids and sign flag in one bundle.
        TalentViewActivity.start(activity, TalentPage.Detail, args);
    }
}
