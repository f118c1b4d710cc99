/*
 * Builds images that show a user id and recovery code, or an account, and stores them on external
 * storage. Each short HTML text snippet is drawn into a bitmap by laying out an offscreen TextView
 * at a fixed size and reading its drawing cache. The two compose methods paint these snippets onto
 * an opaque copy of a background image, with sizes and positions scaled from a 720 by 1280
 * reference layout. saveBitmap then writes the result as a PNG under the storage root, writes the
 * game name to game_name_file.db in the same folder, and asks the media scanner to index the
 * image. On success the caller gets a root-relative path, otherwise NO_SDCARD or HAS_EXCEPTION.
 */
package com.velrito.efunfunplatformbasesdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class VelritoBitmapUtil {
    /**
     * 是否存在SDCARD
     * 
     * @return
     */
    public static boolean hasSDCard() {
        // Storage counts as present only in the mounted state, so a read-only mount fails this
        // check.
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * 返回SDCARD路径
     * 
     * @return
     */
    public static String getSdCardPath() {
        // Returns an empty string rather than null when storage is absent, so callers must test
        // for emptiness.
        return hasSDCard() ? Environment.getExternalStorageDirectory().getPath()
                : "";
    }

    /**
     * saveBitmap returns these instead of a path, and callers must compare with equals to detect
     * them.
     */
    public static final String HAS_EXCEPTION = "has_exception";
    public static final String NO_SDCARD = "no_sd_card";

    /**
     * 保存Bitmap到SD卡上或其它指定文件夹中
     * 
     * @param bitmap
     * @param context
     * @return
     */
    public static String saveBitmap(Bitmap bitmap, Context context) {
        // An empty path saves straight under the storage root, giving "/velrito_uid_recovery.png"
        // as the result.
        return saveBitmap(bitmap, "", context);
    }

    /**
     * Always uses the same file name, so each save into one folder replaces the image saved there
     * before.
     */
    public static String saveBitmap(Bitmap bitmap, String path, Context context) {
        return saveBitmap(bitmap, path, "velrito_uid_recovery.png", context);
    }

    /**
     * On success the result is relative to the storage root, e.g. path "/velrito/MZGD" gives
     * "/velrito/MZGD/velrito_uid_recovery.png". An existing file with the same name is
     * overwritten.
     */
    public static String saveBitmap(Bitmap bitmap, String path,
            String imgPathName, Context context) {
        // Starts as HAS_EXCEPTION so that a throw at any step below leaves this value.
        String result = HAS_EXCEPTION;
        try {
            if (hasSDCard()) {
                final String sdcardPath = Environment
                        .getExternalStorageDirectory().getPath();
                // path is joined directly to the root path, so it must be empty or begin with "/".
                // For example, root /sdcard with path velrito would give the folder
                // /sdcardvelrito/.
                String pathdir = sdcardPath + path + "/";
                String pathStr = pathdir + imgPathName;

                // Writes the game_name string resource next to the image, before the folder is
                // created below. If that resource is missing, getString throws and the save ends
                // as HAS_EXCEPTION.
                FileUtil.writeFile(
                        sdcardPath + path,
                        "game_name_file.db",
                        context.getString(context.getResources().getIdentifier(
                                "game_name", "string",
                                context.getPackageName())));

                File pathFile = new File(pathdir);
                if (!pathFile.exists()) {
                    // The result of mkdirs is not checked; if it fails, the failure shows up as an
                    // IOException from createNewFile or from opening the stream.
                    pathFile.mkdirs();
                }
                File imgFile = new File(pathStr);
                if (!imgFile.exists()) {
                    imgFile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(imgFile);
                // The quality argument of 100 is ignored because PNG is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                // Recycles the caller's bitmap here, so it must not be drawn or saved again after
                // this call.
                bitmap.recycle();
                // Broadcasting the file URI lets the media scanner add the new image to the device
                // gallery.
                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(imgFile);
                intent.setData(uri);
                context.sendBroadcast(intent);
                fos.flush();
                if (fos != null) {
                    fos.close();
                }
                // The absolute location is getSdCardPath() followed by this value.
                result = path + "/" + imgPathName;
            } else {
                result = NO_SDCARD;
            }
        } catch (Exception e) {
            // Every failure, including a missing resource or a compress or IO error, ends as
            // HAS_EXCEPTION with only the message logged.
            VelritoLog.e("Exception", e.toString());
            result = HAS_EXCEPTION;
        }
        return result;
    }

    /**
     * 加载本地图片
     * 
     * @param url
     * @return
     */
    public static Bitmap getLocalBitmap(String url) {
        // Returns null when the file is missing or unreadable; the exception is printed, not
        // thrown.
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(new File(url));
            BitmapDrawable bd = new BitmapDrawable(fis);
            bitmap = bd.getBitmap();
            if (fis != null) {
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Wraps each title string in gray in the compose methods below.
     */
    private static String FontColor = "<font color=\"#4a5a60\">";
    private static String FontColorEnd = "</font>";

    /**
     * 绘制短形图片
     * 
     * @param activity
     *            Context
     * @param text
     *            String
     * @param width
     *            int
     * @param heigh
     *            int
     * @param backColor
     *            Color
     * @param size
     *            float
     * @return Bitmap
     */
    public static Bitmap drawRect(Context activity, String text, int width,
            int heigh, int backColor, float size) {
        // Text that contains the game name is drawn white and left-aligned; any other text stays
        // black and centered. For example, the notice built below (notice1, then the name in a
        // #000000 font tag, then notice2) contains the name. So the two notices draw white, while
        // the font tag keeps the name itself black.
        final TextView tv = new TextView(activity);
        int textColor = Color.BLACK;
        int gravity = Gravity.CENTER;
        if (text.contains(activity.getString(activity.getResources()
                .getIdentifier("game_name", "string",
                        activity.getPackageName())))) {// 游戏名称
            textColor = Color.WHITE;
            gravity = Gravity.LEFT;
        }
        // The text is parsed as HTML, so font tags override the plain text color set below for
        // their spans.
        tv.setText(Html.fromHtml(text));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);// 单位PX
        tv.setDrawingCacheEnabled(true);
        // Exact specs force the view to width by heigh pixels, so the bitmap has that size
        // whatever the text length.
        tv.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heigh, MeasureSpec.EXACTLY));
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
        tv.setBackgroundColor(backColor);
        tv.setTextColor(textColor);
        tv.setGravity(gravity);
        tv.buildDrawingCache();
        // The result is the view's drawing cache, and the compose methods recycle it once it has
        // been painted.
        Bitmap bitmap = tv.getDrawingCache();
        return bitmap;
    }

    /**
     * 绘制短形图片
     * 
     * @param activity
     *            Context
     * @param text
     *            String
     * @param width
     *            int
     * @param heigh
     *            int
     * @param backColor
     *            Color
     * @param size
     *            float
     * @return Bitmap
     */
    public static Bitmap drawRectLeft(Context activity, String text, int width,
            int heigh, int backColor, float size) {
        // Works like drawRect, but other text is left-aligned too; matching the game name only
        // changes the color to white.
        TextView tv = new TextView(activity);
        int textColor = Color.BLACK;
        int gravity = Gravity.LEFT;
        if (text.contains(activity.getString(activity.getResources()
                .getIdentifier("game_name", "string",
                        activity.getPackageName())))) {// 游戏名称
            textColor = Color.WHITE;
            gravity = Gravity.LEFT;
        }
        tv.setText(Html.fromHtml(text));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);// 单位PX
        tv.setDrawingCacheEnabled(true);
        tv.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heigh, MeasureSpec.EXACTLY));
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
        tv.setBackgroundColor(backColor);
        tv.setTextColor(textColor);
        tv.setGravity(gravity);
        tv.buildDrawingCache();
        Bitmap bitmap = tv.getDrawingCache();
        return bitmap;
    }

    /**
     * 生成上传到SDCARD的用户ID、找回码图片
     */
    public static String saveIdRecoveryBitmap(Context activity,
            Bitmap srcBitmap, String uid, String recovery) {
        // Delegates unchanged to saveIdRecoveryBitmapNew.
        return saveIdRecoveryBitmapNew(activity, srcBitmap, uid, recovery);
    }

    /**
     * 生成上传到SDCARD的用户ID、找回码图片
     */
    public static String saveIdRecoveryBitmapNew(Context activity,
            Bitmap srcBitmap, String uid, String recovery) {
        // 1创建Bitmap对象用于保存绘制后的图片
        Bitmap nBitmap = Bitmap.createBitmap(srcBitmap.getWidth(),
                srcBitmap.getHeight(), Bitmap.Config.RGB_565);
        // 2创建Canvas对象绘制图片
        Canvas canvas = new Canvas(nBitmap);
        // 3载入背景图并进行绘制
        canvas.drawBitmap(srcBitmap, 0, 0, null);

        // getResString throws when a resource name is absent, and unlike saveBitmap, nothing in
        // this method catches that.
        String Game_name_notice_1 = getResString(activity,
                "eff_find_back_gamename_notice1");
        String Game_name_notice_2 = getResString(activity,
                "eff_find_back_gamename_notice2");
        String gameName = Game_name_notice_1 + "<font color=\"#000000\">"
                + getResString(activity, "game_name") + "</font>"
                + Game_name_notice_2;
        // Target folder relative to the storage root; with the current game code this is
        // "/velrito/MZGD".
        String path = "/" + "velrito" + "/" + VelritoConstant.GAME_CODE;

        // 4.分别绘制用户ID、恢复码、游戏名称等内容并对其进行等比比例缩放
        // 1)绘制用户ID
        float size = srcBitmap.getWidth() * 25 / 360;
        // size is computed in int before it is widened to float, so the fraction is truncated.
        // Width 720 gives 50 px, while width 500 gives 12500 / 360 = 34 rather than 34.7. Each box
        // is 610/720 of the width by 60/1280 of the height: 610 by 60 on a 720 by 1280 background,
        // or 915 by 90 on 1080 by 1920.
        Bitmap uidBitmap = drawRect(activity, uid,
                srcBitmap.getWidth() * 610 / 720,
                srcBitmap.getHeight() * 60 / 1280, Color.TRANSPARENT, size);
        // 2)绘制恢复码
        Bitmap recoveryBitmap = drawRect(activity, recovery,
                srcBitmap.getWidth() * 610 / 720,
                srcBitmap.getHeight() * 60 / 1280, Color.TRANSPARENT, size);
        // 3)绘制游戏名称
        Bitmap gameNameBitmap = drawRect(activity, gameName,
                srcBitmap.getWidth() * 610 / 720,
                srcBitmap.getHeight() * 60 / 1280, Color.TRANSPARENT,
                srcBitmap.getWidth() * 26 / 720);

        // Titles use 16/360 of the width (32 px at width 720), while the game-name notice above
        // uses 26/720 (26 px).
        size = srcBitmap.getWidth() * 16 / 360;
        // 4)绘制“您的用户ID”标题
        String backUid = getResString(activity, "eff_find_picture_back_uid");
        String backRecode = getResString(activity, "eff_find_picture_back_recode");
        String backInfo = getResString(activity, "eff_find_picture_back_info");
        Bitmap uidTitle = drawRectLeft(activity, FontColor + backUid
                + FontColorEnd, srcBitmap.getWidth() * 610 / 720,
                srcBitmap.getHeight() * 60 / 1280, Color.TRANSPARENT, size);
        // 5)绘制“恢复码”标题
        Bitmap RecoveryTitle = drawRectLeft(activity, FontColor + backRecode
                + FontColorEnd, srcBitmap.getWidth() * 610 / 720,
                srcBitmap.getHeight() * 60 / 1280, Color.TRANSPARENT, size);
        // 6)绘制“游戏名称”标题

        Bitmap GameNameTitle = drawRectLeft(activity, FontColor + backInfo
                + FontColorEnd, srcBitmap.getWidth() * 610 / 720,
                srcBitmap.getHeight() * 100 / 1280, Color.TRANSPARENT, size);

        // 5 绘制到背景图片上
        // 1)用户ID图片
        canvas.drawBitmap(uidBitmap, canvas.getWidth() * 60 / 720,
                canvas.getHeight() * 480 / 1280, null);
        // 2)恢复码图片
        canvas.drawBitmap(recoveryBitmap, canvas.getWidth() * 60 / 720,
                canvas.getHeight() * 730 / 1280, null);
        // 3)游戏名称前提语图片
        canvas.drawBitmap(gameNameBitmap, canvas.getWidth() * 60 / 720,
                canvas.getHeight() * 510 / 640, null);

        // 4)您的用户ID 标题图片
        canvas.drawBitmap(uidTitle, canvas.getWidth() * 140 / 720,
                canvas.getHeight() * 410 / 1280, null);
        // 5)恢复码标题图片
        canvas.drawBitmap(RecoveryTitle, canvas.getWidth() * 140 / 720,
                canvas.getHeight() * 656 / 1280, null);
        // 6)游戏名称标题图片
        canvas.drawBitmap(GameNameTitle, canvas.getWidth() * 30 / 720,
                canvas.getHeight() * 440 / 640, null);
        // The vertical positions use the same reference scale: 510/640 and 440/640 equal 1020/1280
        // and 880/1280, so at height 1280 the notice lands at y 1020 and its title at 880. Saving
        // and restoring with nothing drawn in between leaves the pixels unchanged.
        canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
        canvas.restore();
        // Frees the six text bitmaps once they are painted. saveBitmap recycles nBitmap, while
        // srcBitmap is left for the caller to manage.
        uidBitmap.recycle();
        recoveryBitmap.recycle();
        gameNameBitmap.recycle();
        uidTitle.recycle();
        RecoveryTitle.recycle();
        GameNameTitle.recycle();
        return saveBitmap(nBitmap, path, activity);
    }

    /**
     * 生成上传到SDCARD的efunfun账号图片
     */
    public static String saveVelritoCountBitmap(Context activity, Bitmap srcBitmap,
            String count) {
        // 1创建Bitmap对象用于保存绘制后的图片
        Bitmap nBitmap = Bitmap.createBitmap(srcBitmap.getWidth(),
                srcBitmap.getHeight(), Bitmap.Config.RGB_565);
        // 2创建Canvas对象绘制图片
        Canvas canvas = new Canvas(nBitmap);
        // 3载入背景图并进行绘制
        canvas.drawBitmap(srcBitmap, 0, 0, null);
        // Follows the same scheme as saveIdRecoveryBitmapNew with a single value box. Because the
        // RGB_565 copy has no alpha channel, transparent parts of the background come out opaque.
        String Findback_gamename_notice_1 = getResString(activity,
                "eff_find_back_gamename_account_notice1");
        String Findback_gamename_notice_2 = getResString(activity,
                "eff_find_back_gamename_account_notice2");
        String gameName = Findback_gamename_notice_1 + "<font color=\"#000000\">"
                + getResString(activity, "game_name") + "</font>"
                + Findback_gamename_notice_2;
        String path = "/" + "velrito" + "/" + VelritoConstant.GAME_CODE;

        // 4.分别绘制efunfunid、游戏名称等内容并对其进行等比比例缩放
        // 1)绘制efuniid
        float size = srcBitmap.getWidth() * 19 / 360;
        // The account box has a white background and text sized at 19/360 of the width, which is
        // 38 px at width 720. The notice and its title use 30/720, which is 30 px.
        Bitmap countBitmap = drawRect(activity, count,
                srcBitmap.getWidth() * 610 / 720,
                srcBitmap.getHeight() * 60 / 1280, Color.WHITE, size);
        // 2)绘制游戏名称
        Bitmap gameNameBitmap = drawRect(activity, gameName,
                srcBitmap.getWidth() * 610 / 720,
                srcBitmap.getHeight() * 90 / 1280, Color.TRANSPARENT,
                srcBitmap.getWidth() * 30 / 720);

        // 3)绘制efunfun 账号 标题
        String efunfunaccount = getResString(activity, "eff_find_picture_efun_account");
        String efunfunname = getResString(activity, "eff_find_picture_back_info");
        Bitmap efunfunaccountTitle = drawRectLeft(activity, FontColor
                + efunfunaccount + FontColorEnd,
                srcBitmap.getWidth() * 610 / 720,
                srcBitmap.getHeight() * 90 / 1280, Color.TRANSPARENT, size);
        // 4)绘制“游戏名称”标题
        Bitmap gamenameTitle = drawRectLeft(activity, FontColor + efunfunname
                + FontColorEnd, srcBitmap.getWidth() * 610 / 720,
                srcBitmap.getHeight() * 90 / 1280, Color.TRANSPARENT,
                srcBitmap.getWidth() * 30 / 720);

        // 5 绘制到背景图片上
        // 1)efunId图片
        canvas.drawBitmap(countBitmap, canvas.getWidth() * 60 / 720,
                canvas.getHeight() * 570 / 1280, null);
        // 2).)游戏名称前提语图片
        canvas.drawBitmap(gameNameBitmap, canvas.getWidth() * 60 / 720,
                canvas.getHeight() * 820 / 1280, null);

        // 3)efunfun账号 标题图片
        canvas.drawBitmap(efunfunaccountTitle, canvas.getWidth() * 140 / 720,
                canvas.getHeight() * 496 / 1280, null);
        // 4)游戏名称标题图片
        canvas.drawBitmap(gamenameTitle, canvas.getWidth() * 30 / 720,
                canvas.getHeight() * 700 / 1280, null);

        canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
        canvas.restore();
        // Only the four text bitmaps are freed here; nBitmap is recycled inside saveBitmap.
        countBitmap.recycle();
        gameNameBitmap.recycle();
        efunfunaccountTitle.recycle();
        gamenameTitle.recycle();

        // The file name embeds the account, so each account gets its own PNG, e.g.
        // "velrito_abc.png".
        return saveBitmap(nBitmap, path, "velrito_" + count + ".png", activity);
    }

    /**
     * getIdentifier returns 0 for an unknown name, and getString(0) then throws
     * Resources.NotFoundException.
     */
    private static String getResString(Context context, String str) {
        int resourceID = context.getResources().getIdentifier(str, "string",
                context.getPackageName());
        return context.getString(resourceID);
    }
}
