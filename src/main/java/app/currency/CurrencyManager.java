/*
 * Keeps a fixed table of currencies, parsed from a JSON literal in this class, and answers lookups
 * against it. One shared manager is created on demand by getInstance. Building any manager runs a
 * Gson parse that turns the literal into a list of Currency objects, and every other method reads
 * that list. findCurrency scans the list by code and falls back to a new CNY object when nothing
 * matches. getDefaultCurrency returns the first list element, and getCurrencies hands out the list
 * itself. The rates are constant strings in the source, and no shown method updates them or
 * applies them to amounts.
 */
package app.currency;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.currency.Currency;

import java.util.List;

/**
 * The table holds 63 entries, each with a three-letter code, a symbol, a rate string, a timestamp
 * string and a Chinese display name. Every code appears once, so a match on code is unique.
 * Symbols do repeat: "$" is shared by USD, AUD, CAD, ARS, MOP, BRL, BND, SGD, NZD and CLP, and
 * "kr" by ISK, DKK, NOK and SEK. A symbol therefore cannot identify a currency, and lookups go by
 * code. CNY is the only entry whose rate is "1.0000", and it is placed first, which
 * getDefaultCurrency and the findCurrency fallback rely on.
 */
public class CurrencyManager {

    /**
     * Stays null until the first getInstance call, which then sets it to the shared manager. The
     * field is public and static, so any code can read it directly or overwrite it. getInstance
     * builds a new manager only while the field is null. If it is reset to null, the next
     * getInstance call constructs another manager and parses the JSON again.
     */
    public static CurrencyManager instance = null;
    // Bundled currency table with fixed exchange rates; the first entry (CNY) is the default.
    public List<Currency> currencies = new Gson().fromJson("[\n" +
            "      {\n" +
            "        \"currency\": \"CNY\",\n" +
            "        \"symbol\": \"￥\",\n" +
            "        \"exchangeRate\": \"1.0000\",\n" +
            "        \"time\": \"2016-10-14T03:24:02+0000\",\n" +
            "        \"name\": \"人民币\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"HKD\",\n" +
            "        \"symbol\": \"HK$\",\n" +
            "        \"exchangeRate\": \"0.8668\",\n" +
            "        \"time\": \"2016-10-14T03:24:11+0000\",\n" +
            "        \"name\": \"港币\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"TWD\",\n" +
            "        \"symbol\": \"NT$\",\n" +
            "        \"exchangeRate\": \"0.2121\",\n" +
            "        \"time\": \"2016-10-14T03:24:09+0000\",\n" +
            "        \"name\": \"新台币\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"EUR\",\n" +
            "        \"symbol\": \"€\",\n" +
            "        \"exchangeRate\": \"7.4249\",\n" +
            "        \"time\": \"2016-10-14T03:24:00+0000\",\n" +
            "        \"name\": \"欧元\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"USD\",\n" +
            "        \"symbol\": \"$\",\n" +
            "        \"exchangeRate\": \"6.7247\",\n" +
            "        \"time\": \"2016-10-14T00:00:00+0000\",\n" +
            "        \"name\": \"美元\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"GBP\",\n" +
            "        \"symbol\": \"£\",\n" +
            "        \"exchangeRate\": \"8.2283\",\n" +
            "        \"time\": \"2016-10-14T03:24:00+0000\",\n" +
            "        \"name\": \"英镑\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"AUD\",\n" +
            "        \"symbol\": \"$\",\n" +
            "        \"exchangeRate\": \"5.1045\",\n" +
            "        \"time\": \"2016-10-14T03:24:01+0000\",\n" +
            "        \"name\": \"澳大利亚元\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"KRW\",\n" +
            "        \"symbol\": \"₩\",\n" +
            "        \"exchangeRate\": \"0.0059\",\n" +
            "        \"time\": \"2016-10-14T03:24:14+0000\",\n" +
            "        \"name\": \"韩元\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"JPY\",\n" +
            "        \"symbol\": \"￥\",\n" +
            "        \"exchangeRate\": \"0.0647\",\n" +
            "        \"time\": \"2016-10-14T03:24:18+0000\",\n" +
            "        \"name\": \"日元\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"CAD\",\n" +
            "        \"symbol\": \"$\",\n" +
            "        \"exchangeRate\": \"5.0927\",\n" +
            "        \"time\": \"2016-10-14T03:24:18+0000\",\n" +
            "        \"name\": \"加拿大元\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"THB\",\n" +
            "        \"symbol\": \"฿\",\n" +
            "        \"exchangeRate\": \"0.1911\",\n" +
            "        \"time\": \"2016-10-14T03:23:30+0000\",\n" +
            "        \"name\": \"泰国铢\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"DZD\",\n" +
            "        \"symbol\": \"دج\",\n" +
            "        \"exchangeRate\": \"0.0610\",\n" +
            "        \"time\": \"2016-10-14T02:50:59+0000\",\n" +
            "        \"name\": \"阿尔及利亚第纳尔\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"ARS\",\n" +
            "        \"symbol\": \"$\",\n" +
            "        \"exchangeRate\": \"0.4467\",\n" +
            "        \"time\": \"2016-10-14T02:51:00+0000\",\n" +
            "        \"name\": \"阿根廷比索\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"AED\",\n" +
            "        \"symbol\": \"د.إ\",\n" +
            "        \"exchangeRate\": \"1.8312\",\n" +
            "        \"time\": \"2016-10-14T02:50:59+0000\",\n" +
            "        \"name\": \"阿联酋迪拉姆\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"OMR\",\n" +
            "        \"symbol\": \"﷼\",\n" +
            "        \"exchangeRate\": \"17.4668\",\n" +
            "        \"time\": \"2016-10-14T02:51:00+0000\",\n" +
            "        \"name\": \"阿曼里亚尔\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"EGP\",\n" +
            "        \"symbol\": \"￡E.\",\n" +
            "        \"exchangeRate\": \"0.7591\",\n" +
            "        \"time\": \"2016-10-14T02:51:00+0000\",\n" +
            "        \"name\": \"埃及镑\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"MOP\",\n" +
            "        \"symbol\": \"$\",\n" +
            "        \"exchangeRate\": \"0.8416\",\n" +
            "        \"time\": \"2016-10-14T03:20:00+0000\",\n" +
            "        \"name\": \"澳门元\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"BHD\",\n" +
            "        \"symbol\": \"BD\",\n" +
            "        \"exchangeRate\": \"17.8421\",\n" +
            "        \"time\": \"2016-10-14T02:51:00+0000\",\n" +
            "        \"name\": \"巴林第纳尔\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"BRL\",\n" +
            "        \"symbol\": \"$\",\n" +
            "        \"exchangeRate\": \"2.1156\",\n" +
            "        \"time\": \"2016-10-14T03:24:00+0000\",\n" +
            "        \"name\": \"巴西雷亚尔\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"BYR\",\n" +
            "        \"symbol\": \"p.\",\n" +
            "        \"exchangeRate\": \"0.0003\",\n" +
            "        \"time\": \"2016-06-30T13:27:21+0000\",\n" +
            "        \"name\": \"白俄罗斯卢布\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"BGN\",\n" +
            "        \"symbol\": \"лв\",\n" +
            "        \"exchangeRate\": \"3.7952\",\n" +
            "        \"time\": \"2016-10-13T14:15:12+0000\",\n" +
            "        \"name\": \"保加利亚列弗\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"ISK\",\n" +
            "        \"symbol\": \"kr\",\n" +
            "        \"exchangeRate\": \"0.0589\",\n" +
            "        \"time\": \"2016-10-13T11:15:05+0000\",\n" +
            "        \"name\": \"冰岛克朗\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"PLN\",\n" +
            "        \"symbol\": \"zł\",\n" +
            "        \"exchangeRate\": \"1.7285\",\n" +
            "        \"time\": \"2016-10-14T03:24:18+0000\",\n" +
            "        \"name\": \"波兰兹罗提\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"DKK\",\n" +
            "        \"symbol\": \"kr\",\n" +
            "        \"exchangeRate\": \"0.9979\",\n" +
            "        \"time\": \"2016-10-14T03:24:18+0000\",\n" +
            "        \"name\": \"丹麦克朗\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"RUB\",\n" +
            "        \"symbol\": \"₽\",\n" +
            "        \"exchangeRate\": \"0.1068\",\n" +
            "        \"time\": \"2016-10-14T03:24:18+0000\",\n" +
            "        \"name\": \"俄罗斯卢布\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"PHP\",\n" +
            "        \"symbol\": \"₱\",\n" +
            "        \"exchangeRate\": \"0.1390\",\n" +
            "        \"time\": \"2016-10-14T03:20:51+0000\",\n" +
            "        \"name\": \"菲律宾比索\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"COP\",\n" +
            "        \"symbol\": \"＄\",\n" +
            "        \"exchangeRate\": \"0.0023\",\n" +
            "        \"time\": \"2016-10-14T02:50:59+0000\",\n" +
            "        \"name\": \"哥伦比亚比索\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"CRC\",\n" +
            "        \"symbol\": \"₡\",\n" +
            "        \"exchangeRate\": \"0.0123\",\n" +
            "        \"time\": \"2016-10-14T02:50:59+0000\",\n" +
            "        \"name\": \"哥斯达黎加科朗\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"KHR\",\n" +
            "        \"symbol\": \"៛\",\n" +
            "        \"exchangeRate\": \"0.0017\",\n" +
            "        \"time\": \"2016-10-14T02:51:00+0000\",\n" +
            "        \"name\": \"柬埔寨瑞尔\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"CZK\",\n" +
            "        \"symbol\": \"Kč\",\n" +
            "        \"exchangeRate\": \"0.2750\",\n" +
            "        \"time\": \"2016-10-14T03:24:17+0000\",\n" +
            "        \"name\": \"捷克克朗\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"QAR\",\n" +
            "        \"symbol\": \"﷼\",\n" +
            "        \"exchangeRate\": \"1.8471\",\n" +
            "        \"time\": \"2016-10-14T02:51:00+0000\",\n" +
            "        \"name\": \"卡塔尔里亚尔\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"KWD\",\n" +
            "        \"symbol\": \"ك\",\n" +
            "        \"exchangeRate\": \"22.2451\",\n" +
            "        \"time\": \"2016-10-14T02:50:59+0000\",\n" +
            "        \"name\": \"科威特第纳尔\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"HRK\",\n" +
            "        \"symbol\": \"kn\",\n" +
            "        \"exchangeRate\": \"0.9938\",\n" +
            "        \"time\": \"2016-10-14T03:24:02+0000\",\n" +
            "        \"name\": \"克罗地亚库纳\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"KES\",\n" +
            "        \"symbol\": \"KSh\",\n" +
            "        \"exchangeRate\": \"0.0664\",\n" +
            "        \"time\": \"2016-10-14T02:51:00+0000\",\n" +
            "        \"name\": \"肯尼亚先令\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"LAK\",\n" +
            "        \"symbol\": \"₭\",\n" +
            "        \"exchangeRate\": \"0.0008\",\n" +
            "        \"time\": \"2016-10-14T02:51:00+0000\",\n" +
            "        \"name\": \"老挝基普\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"LBP\",\n" +
            "        \"symbol\": \"ل.ل\",\n" +
            "        \"exchangeRate\": \"0.0045\",\n" +
            "        \"time\": \"2016-10-14T02:50:59+0000\",\n" +
            "        \"name\": \"黎巴嫩镑\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"MYR\",\n" +
            "        \"symbol\": \"RM\",\n" +
            "        \"exchangeRate\": \"1.5998\",\n" +
            "        \"time\": \"2016-10-14T03:04:38+0000\",\n" +
            "        \"name\": \"马来西亚林吉特\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"RON\",\n" +
            "        \"symbol\": \"L.\",\n" +
            "        \"exchangeRate\": \"1.6515\",\n" +
            "        \"time\": \"2016-10-14T03:24:17+0000\",\n" +
            "        \"name\": \"罗马尼亚列伊\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"MAD\",\n" +
            "        \"symbol\": \"DH\",\n" +
            "        \"exchangeRate\": \"0.6859\",\n" +
            "        \"time\": \"2016-10-14T03:24:11+0000\",\n" +
            "        \"name\": \"摩洛哥道拉姆\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"MXN\",\n" +
            "        \"symbol\": \"＄\",\n" +
            "        \"exchangeRate\": \"0.3549\",\n" +
            "        \"time\": \"2016-10-14T03:24:18+0000\",\n" +
            "        \"name\": \"墨西哥元\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"ZAR\",\n" +
            "        \"symbol\": \"R\",\n" +
            "        \"exchangeRate\": \"0.4716\",\n" +
            "        \"time\": \"2016-10-14T03:24:18+0000\",\n" +
            "        \"name\": \"南非兰特\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"NOK\",\n" +
            "        \"symbol\": \"kr\",\n" +
            "        \"exchangeRate\": \"0.8245\",\n" +
            "        \"time\": \"2016-10-14T03:24:18+0000\",\n" +
            "        \"name\": \"挪威克朗\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"SEK\",\n" +
            "        \"symbol\": \"kr\",\n" +
            "        \"exchangeRate\": \"0.7648\",\n" +
            "        \"time\": \"2016-10-14T03:24:18+0000\",\n" +
            "        \"name\": \"瑞典克朗\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"CHF\",\n" +
            "        \"symbol\": \"Fr\",\n" +
            "        \"exchangeRate\": \"6.8162\",\n" +
            "        \"time\": \"2016-10-14T03:24:18+0000\",\n" +
            "        \"name\": \"瑞士法郎\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"RSD\",\n" +
            "        \"symbol\": \"РСД\",\n" +
            "        \"exchangeRate\": \"0.0603\",\n" +
            "        \"time\": \"2016-10-13T08:30:20+0000\",\n" +
            "        \"name\": \"塞尔维亚第纳尔\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"SAR\",\n" +
            "        \"symbol\": \"﷼\",\n" +
            "        \"exchangeRate\": \"1.7929\",\n" +
            "        \"time\": \"2016-10-14T02:50:59+0000\",\n" +
            "        \"name\": \"沙特里亚尔\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"LKR\",\n" +
            "        \"symbol\": \"₨\",\n" +
            "        \"exchangeRate\": \"0.0458\",\n" +
            "        \"time\": \"2016-10-13T11:38:42+0000\",\n" +
            "        \"name\": \"斯里兰卡卢比\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"TZS\",\n" +
            "        \"symbol\": \"TZS\",\n" +
            "        \"exchangeRate\": \"0.0031\",\n" +
            "        \"time\": \"2016-10-14T02:50:59+0000\",\n" +
            "        \"name\": \"坦桑尼亚先令\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"BND\",\n" +
            "        \"symbol\": \"$\",\n" +
            "        \"exchangeRate\": \"4.8589\",\n" +
            "        \"time\": \"2016-10-14T02:51:00+0000\",\n" +
            "        \"name\": \"文莱元\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"UGX\",\n" +
            "        \"symbol\": \"USh\",\n" +
            "        \"exchangeRate\": \"0.0020\",\n" +
            "        \"time\": \"2016-10-14T02:50:59+0000\",\n" +
            "        \"name\": \"乌干达先令\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"SGD\",\n" +
            "        \"symbol\": \"$\",\n" +
            "        \"exchangeRate\": \"4.8465\",\n" +
            "        \"time\": \"2016-10-14T03:24:18+0000\",\n" +
            "        \"name\": \"新加坡元\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"TRY\",\n" +
            "        \"symbol\": \"YTL\",\n" +
            "        \"exchangeRate\": \"2.1785\",\n" +
            "        \"time\": \"2016-10-14T03:24:18+0000\",\n" +
            "        \"name\": \"新土耳其里拉\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"NZD\",\n" +
            "        \"symbol\": \"$\",\n" +
            "        \"exchangeRate\": \"4.7839\",\n" +
            "        \"time\": \"2016-10-14T03:24:00+0000\",\n" +
            "        \"name\": \"新西兰元\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"HUF\",\n" +
            "        \"symbol\": \"Ft\",\n" +
            "        \"exchangeRate\": \"0.0243\",\n" +
            "        \"time\": \"2016-10-14T03:24:17+0000\",\n" +
            "        \"name\": \"匈牙利福林\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"SYP\",\n" +
            "        \"symbol\": \"£\",\n" +
            "        \"exchangeRate\": \"0.0130\",\n" +
            "        \"time\": \"2016-10-14T02:50:59+0000\",\n" +
            "        \"name\": \"叙利亚镑\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"IQD\",\n" +
            "        \"symbol\": \"د.ع\",\n" +
            "        \"exchangeRate\": \"0.0058\",\n" +
            "        \"time\": \"2016-10-14T02:50:59+0000\",\n" +
            "        \"name\": \"伊拉克第纳尔\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"ILS\",\n" +
            "        \"symbol\": \"₪\",\n" +
            "        \"exchangeRate\": \"1.7699\",\n" +
            "        \"time\": \"2016-10-14T03:11:11+0000\",\n" +
            "        \"name\": \"以色列新锡克尔\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"INR\",\n" +
            "        \"symbol\": \"₹\",\n" +
            "        \"exchangeRate\": \"0.1006\",\n" +
            "        \"time\": \"2016-10-14T03:16:55+0000\",\n" +
            "        \"name\": \"印度卢比\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"IDR\",\n" +
            "        \"symbol\": \"Rp\",\n" +
            "        \"exchangeRate\": \"0.0005\",\n" +
            "        \"time\": \"2016-10-14T03:15:11+0000\",\n" +
            "        \"name\": \"印尼盾\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"JOD\",\n" +
            "        \"symbol\": \"JD\",\n" +
            "        \"exchangeRate\": \"9.4928\",\n" +
            "        \"time\": \"2016-10-14T02:51:00+0000\",\n" +
            "        \"name\": \"约旦第纳尔\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"VND\",\n" +
            "        \"symbol\": \"₫\",\n" +
            "        \"exchangeRate\": \"0.0003\",\n" +
            "        \"time\": \"2016-10-14T02:51:00+0000\",\n" +
            "        \"name\": \"越南盾\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"CLP\",\n" +
            "        \"symbol\": \"$\",\n" +
            "        \"exchangeRate\": \"0.0100\",\n" +
            "        \"time\": \"2016-10-13T22:23:49+0000\",\n" +
            "        \"name\": \"智利比索\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"currency\": \"GNF\",\n" +
            "        \"symbol\": \"GS\",\n" +
            "        \"exchangeRate\": \"0.0007\",\n" +
            "        \"time\": \"2016-10-14T03:16:55+0000\",\n" +
            "        \"name\": \"几内亚法郎\"\n" +
            "      }\n" +
            "    ]", new TypeToken<List<Currency>>() {
    }.getType());


    /**
     * Java runs field initializers before the constructor body, so the currencies list is already
     * parsed when this body starts. As a result, each new CurrencyManager carries its own
     * separately parsed list. Two instances do not share Currency objects, and changes to one list
     * are invisible to the other. The context argument is accepted but not stored or read here, so
     * any value passed has no effect on the table.
     */
    public CurrencyManager(Context context) {
    }

    /**
     * Lazy accessor through which callers normally reach the shared manager. On the first call it
     * builds the instance and caches it in the static field. Every later call returns that same
     * object, so the JSON literal is parsed only once per process as long as the field is not
     * cleared. The check and the assignment are two separate steps, and no lock is taken around
     * them.
     */
    public static CurrencyManager getInstance() {
        // A null field is the only signal that no manager exists yet. Any non-null value,
        // including one placed there from outside, is returned as is without being rebuilt.
        if (instance == null) {
            // The application-wide context is passed to the constructor. Constructing the manager
            // here is also what triggers the Gson parse of the table.
            instance = new CurrencyManager(TimiApplication.appContext);
        }
        // This is the cached manager whether it was created just now or on an earlier call, so
        // repeated calls return identical references.
        return instance;
    }

    /**
     * Looks up a currency by its code and returns the matching table entry. The comparison is
     * exact and case-sensitive: "EUR" matches the fourth entry, whose rate is "7.4249", while
     * "eur" matches nothing. Unknown or mistyped codes do not raise an error or return null. They
     * get a CNY object instead, so callers cannot tell a real CNY match from a failed lookup
     * without checking the code they passed. The method never returns null as long as the list
     * itself is non-null.
     */
    public Currency findCurrency(String currency) {
        // The scan runs in list order and stops at the first hit, so the cost grows with the
        // position of the code. For example, "GNF", the last entry, is checked against all 63
        // codes before it is found.
        for (Currency item : currencies) {
            // TextUtils.equals treats two nulls as equal and a single null as unequal. A null
            // argument matches only an entry whose code field is null, and the bundled table has
            // none. So findCurrency(null) ends up at the fallback.
            if (TextUtils.equals(item.currency, currency)) {
                // Returns the element stored in the list, not a copy. Anything a caller changes on
                // it is seen by later lookups and by getCurrencies.
                return item;
            }
        }
        // Reached whenever no code matched, for example findCurrency("XYZ") after checking all 63
        // entries. The returned object is built from the same four strings that make up the
        // table's CNY entry. It is a new instance on every call, separate from the list's first
        // element. Reference equality with getDefaultCurrency's result therefore fails, and
        // changes made to it affect nothing else.
        return new Currency("CNY", "人民币", "1.0000", "￥");
    }

    /**
     * Exposes the table for callers such as pickers that need every entry.
     */
    public List<Currency> getCurrencies() {
        // Returns the manager's own list rather than a copy. Anything a caller adds, removes or
        // reorders changes what findCurrency searches and which element getDefaultCurrency
        // returns.
        return currencies;
    }

    /**
     * Returns the CNY entry only because CNY sits at index 0 of the bundled JSON. Reordering the
     * literal, or reordering the list through getCurrencies, changes the default without any other
     * code changing. This result is the list element itself, while the findCurrency fallback is a
     * new object with the same values.
     */
    public Currency getDefaultCurrency() {
        // The parsed list is non-empty, so index 0 exists as long as the list is left as parsed.
        // If the public currencies field is replaced with an empty list, this call throws
        // IndexOutOfBoundsException. If it is replaced with null, it throws NullPointerException.
        return currencies.get(0);
    }
}
