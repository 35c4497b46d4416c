package cn.com.ralvilix.qr;

import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.model.config.AppConfig;
import cn.com.ralvilix.model.request.RequestClient;
import cn.com.ralvilix.model.user.UserInfo;

import com.talvirex.net.ErrorKind;
import com.google.c.a.a.ab;
import com.google.c.a.a.ac;
import com.google.c.a.a.q;
import com.google.c.a.a.r;
import com.google.c.a.a.u;
import com.google.c.b.f;
import com.google.c.b.i;
import com.google.c.g;
import com.google.c.h;
import com.google.c.k;
import com.google.c.l;
import com.google.c.m;
import com.google.c.n;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class QrDecoder implements ParseResultHandler.ParseCallback {
    
    private final CaptureCallback callback;
    private final BeepManager beepManager;
    private final com.google.c.d.a_2 decoder;
    private final ParseResultHandler parseHandler;

    QrDecoder(CaptureCallback callback, BeepManager beepManager) {
        this.callback = callback;
        this.beepManager = beepManager;
        
        decoder = new com.google.c.d.a_2();
        parseHandler = new ParseResultHandler(this);
    }
    
    final boolean decode(g source) {
        l result = null;
        if (null != source) {
            com.google.c.c_2 bb = new com.google.c.c_2(new i(source));
            try {
                com.google.c.d.b.c_2 detector = new com.google.c.d.b.c_2(bb.RB());
                detector.foS = null;
                com.google.c.d.b.e_2 finder = new com.google.c.d.b.e_2(detector.foO, detector.foS);
                int maxRows = finder.foO.height;
                int maxColumns = finder.foO.width;
                int rowSkip = maxRows * 3 / 388;
                if (rowSkip < 3) {
                    rowSkip = 3;
                }
                // Scan the image row by row for finder pattern candidates
                int[] stateCount = new int[5];
                boolean done = false;
                for (int row = rowSkip - 1; row < maxRows && !done; row += rowSkip) {
                    com.google.c.d.b.e_2.s(stateCount);
                    int currentState = 0;
                    for (int column = 0; column < maxColumns; column++) {
                        if (finder.foO.bd(column, row)) {
                            if ((currentState & 1) == 1) {
                                currentState++;
                            }
                            stateCount[currentState]++;
                        } else if ((currentState & 1) == 0) {
                            if (currentState == 4) {
                                if (com.google.c.d.b.e_2.r(stateCount)) {
                                    if (finder.f(stateCount, row, column)) {
                                        if (finder.foT) {
                                            done = finder.RP();
                                        } else {
                                            int rowSkipAhead;
                                            findRowSkip: {
                                                if (finder.foP.size() > 1) {
                                                    Iterator<com.google.c.d.b.d_2> iterator = finder.foP.iterator();
                                                    n firstConfirmed = null;
                                                    while (iterator.hasNext()) {
                                                        com.google.c.d.b.d_2 center = iterator.next();
                                                        if (center.count >= 2) {
                                                            if (firstConfirmed == null) {
                                                                firstConfirmed = center;
                                                                continue;
                                                            }
                                                            finder.foT = true;
                                                            rowSkipAhead = (int) (Math.abs(firstConfirmed.x - center.x)
                                                                    - Math.abs(firstConfirmed.y - center.y)) / 2;
                                                            break findRowSkip;
                                                        }
                                                    }
                                                }
                                                rowSkipAhead = 0;
                                            }
                                            if (rowSkipAhead > stateCount[2]) {
                                                row += rowSkipAhead - stateCount[2] - 2;
                                                column = maxColumns - 1;
                                            }
                                        }
                                        com.google.c.d.b.e_2.s(stateCount);
                                        currentState = 0;
                                        rowSkip = 2;
                                        continue;
                                    }
                                    com.google.c.d.b.e_2.t(stateCount);
                                } else {
                                    com.google.c.d.b.e_2.t(stateCount);
                                }
                                currentState = 3;
                            } else {
                                currentState++;
                                stateCount[currentState]++;
                            }
                        } else {
                            stateCount[currentState]++;
                        }
                    }
                    if (com.google.c.d.b.e_2.r(stateCount) && finder.f(stateCount, row, maxColumns)) {
                        rowSkip = stateCount[0];
                        if (finder.foT) {
                            done = finder.RP();
                        }
                    }
                }
                int startSize = finder.foP.size();
                if (startSize < 3) {
                    throw h.RF();
                }
                // Drop candidates whose module size is far from the average
                if (startSize > 3) {
                    Iterator<com.google.c.d.b.d_2> iterator = finder.foP.iterator();
                    float totalModuleSize = 0.0F;
                    float square = 0.0F;
                    while (iterator.hasNext()) {
                        float moduleSize = iterator.next().foN;
                        totalModuleSize += moduleSize;
                        square += moduleSize * moduleSize;
                    }
                    float count = startSize;
                    float average = totalModuleSize / count;
                    float stdDev = (float) Math.sqrt(square / count - average * average);
                    Collections.sort(finder.foP, new com.google.c.d.b.e_2.b_2(average, (byte) 0));
                    float limit = Math.max(0.2F * average, stdDev);
                    for (int index = 0; index < finder.foP.size() && finder.foP.size() > 3; index++) {
                        if (Math.abs(finder.foP.get(index).foN - average) > limit) {
                            finder.foP.remove(index);
                            index--;
                        }
                    }
                }
                // Keep only the three best candidates
                if (finder.foP.size() > 3) {
                    Iterator<com.google.c.d.b.d_2> iterator = finder.foP.iterator();
                    float totalModuleSize = 0.0F;
                    while (iterator.hasNext()) {
                        totalModuleSize += iterator.next().foN;
                    }
                    float average = totalModuleSize / finder.foP.size();
                    Collections.sort(finder.foP, new com.google.c.d.b.e_2.a_2(average, (byte) 0));
                    finder.foP.subList(3, finder.foP.size()).clear();
                }
                com.google.c.d.b.d_2[] patterns = {finder.foP.get(0), finder.foP.get(1), finder.foP.get(2)};
                float zeroOneDistance = n.a(patterns[0], patterns[1]);
                float oneTwoDistance = n.a(patterns[1], patterns[2]);
                float zeroTwoDistance = n.a(patterns[0], patterns[2]);
                // The corner pattern lies opposite the longest side
                com.google.c.d.b.d_2 corner;
                com.google.c.d.b.d_2 pointA;
                com.google.c.d.b.d_2 pointC;
                if (oneTwoDistance >= zeroOneDistance && oneTwoDistance >= zeroTwoDistance) {
                    corner = patterns[0];
                    pointA = patterns[1];
                    pointC = patterns[2];
                } else if (zeroTwoDistance >= oneTwoDistance && zeroTwoDistance >= zeroOneDistance) {
                    corner = patterns[1];
                    pointA = patterns[0];
                    pointC = patterns[2];
                } else {
                    corner = patterns[2];
                    pointA = patterns[0];
                    pointC = patterns[1];
                }
                float cornerX = corner.x;
                float cornerY = corner.y;
                if (!((pointC.x - cornerX) * (pointA.y - cornerY) - (pointC.y - cornerY) * (pointA.x - cornerX) < 0.0F)) {
                    com.google.c.d.b.d_2 swap = pointA;
                    pointA = pointC;
                    pointC = swap;
                }
                patterns[0] = pointC;
                patterns[1] = corner;
                patterns[2] = pointA;
                f detectorResult = detector.a(new com.google.c.d.b.f(patterns));
                com.google.c.b.d_2 decoderResult = decoder.fnO.a(detectorResult.fna);
                n[] points = detectorResult.fnb;
                // Mirrored codes report their corner points in reverse order
                if (decoderResult.fmX instanceof com.google.c.d.a.i && ((com.google.c.d.a.i) decoderResult.fmX).foD
                        && points != null && points.length >= 3) {
                    n first = points[0];
                    points[0] = points[2];
                    points[2] = first;
                }
                result = new l(decoderResult.text, decoderResult.fjZ, points, com.google.c.a_2.fjt);
                List byteSegments = decoderResult.fmV;
                if (byteSegments != null) {
                    result.a(m.BYTE_SEGMENTS, byteSegments);
                }
                String ecLevel = decoderResult.fmW;
                if (ecLevel != null) {
                    result.a(m.ERROR_CORRECTION_LEVEL, ecLevel);
                }
                if (decoderResult.fmY >= 0 && decoderResult.fmZ >= 0) {
                    result.a(m.STRUCTURED_APPEND_SEQUENCE, decoderResult.fmZ);
                    result.a(m.STRUCTURED_APPEND_PARITY, decoderResult.fmY);
                }
            } catch (k re) {
                // nothing decoded in this frame
                result = null;
            }
        }
        if (result != null) {
            q parsedResult = u.e(result);

            beepManager.updatePreferences();
            beepManager.playBeepAndVibrate();

            String result2 = null;
            if (parsedResult.flk == r.flo) {
                result2 = ((ac) parsedResult).uri;
            } else if (parsedResult.flk == r.flp) {
                result2 = ((ab) parsedResult).text;
            }
            
            if (null != result2) {
                RequestClient.send("QRParse",
                        "tc_mfuncno=1400&tc_sfuncno=1022&" + result2 + "&soft_name=" + AppConfig.softName
                        + "&soft_version=" + AppConfig.softVersion + "&phone_num="
                        + UserInfo.getPhoneNum(), parseHandler);
            }
            return true;
        }
        return false;
    }
    
    @Override
    public final void onLinkParsed(TitleTextLink link) {
        callback.onTitleLink(link);
    }

    @Override
    public final void onParseError(String message) {
        callback.showMessage("错误信息", message);
    }

    @Override
    public final void onNetError(ErrorKind error) {
        String msg = StringUtil2.getErrorText(error) + "请稍后重试";
        callback.showMessage("错误信息", msg);
    }
    
}
