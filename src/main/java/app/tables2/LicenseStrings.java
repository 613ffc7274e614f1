/*
 * Holds the text the app shares by name: licence and purchase messages copied from resources by
 * loadStrings, fixed action, extra, permission, package, product and preference-field identifiers,
 * and texts assembled at run time from byte buffers. Byte-buffer texts come in two forms: static
 * fields computed once while the class initializes, and static methods that rebuild their text on
 * every call. Each Component field starts as LazyFactory.lazy around a fresh provider object and
 * is replaced by a LazyFactory.lazyString value whenever its get or init method runs. Web pages
 * are derived from the server_base_url resource at call time. The message fields stay null until
 * loadStrings runs with a non-null Context or other code assigns them.
 */
package app.tables2;

import android.content.Context;
import android.util.Base64;

import app.util.CommonUtils;
import app.util.LazyFactory;
import com.mc.headphones.ApplicationMC;
import com.mc.headphones.R;
import com.mc.headphones.helper.StringTables;
import core.Component;

import java.util.ArrayList;

/**
 * Has only static members, so all state here is one process-wide copy read through the class name;
 * being abstract, it cannot be instantiated directly. No member takes a lock, so fields written
 * from several threads, such as the message texts or the shared lists, get no ordering guarantee
 * beyond what callers provide.
 */
public abstract class LicenseStrings {

    /**
     * The message fields from here down to bleDeviceInvalid default to null as static references
     * and are filled only by loadStrings in this class. Each call of loadStrings overwrites every
     * one of them, so calling it again after a locale change refreshes the texts; reading one
     * before the first call yields null.
     */
    public static String purchaseChecking;
    public static String purchaseCheckingWait;
    public static String inAppResponseSuccess;
    public static String inAppResponseSuccessTitle;
    public static String inAppResponseVerificationFailed;
    public static String inAppResponseSuccessHint;
    public static String inappUserAlreadyBought;
    public static String inappUserCanceled;
    public static String inappErrorGeneric;
    public static String contactMe;
    public static String supportWriteEmail;
    public static String buttonContinue;
    public static String noticeAlertTitle;
    public static String help;
    public static String licenseNeedCheck;
    public static String disclaimerTitle;
    public static String purchaseNotFound;
    public static String purchaseIncompleteData;
    public static String licensePlaystoreNotConnected;
    public static String adsEnableTitle;
    public static String adsEnableMessage;
    public static String licenseAccountHint;
    public static String inAppPurchaseStartFailed;
    public static String inAppPurchaseStartFailedTitle;
    public static String proOnly;

    /**
     * Filled from unable_check_existing_license by loadStrings, like the fields around it; it is
     * public and non-final, so any code may also replace it between loadStrings calls.
     */
    public static String unableCheckExistingLicense;

    public static String buyAppDiscountNotice;

    /**
     * Filled from hm_purchase_refund, and hmPurchasePlaystore below it from hm_purchase_playstore,
     * by loadStrings; both stay null until that call.
     */
    public static String hmPurchaseRefund;
    public static String hmPurchasePlaystore;

    /**
     * Filled from externalsync_buy_title and externalsync_buy; externalsyncTrialStarted and
     * externalsyncTrialFailed below come from the two externalsync_trial resources in the same
     * call.
     */
    public static String externalsyncBuyTitle;
    public static String externalsyncBuy;

    public static String externalsyncTrialStarted;
    public static String externalsyncTrialFailed;

    /**
     * versionFree, versionPro and versionAds are loaded together in loadStrings, although
     * versionAds is declared further down with the purchase-found texts.
     */
    public static String versionFree;
    public static String versionPro;

    public static String noPurchaseFound;
    public static String aPurchaseFound;
    public static String noPurchaseFoundPlay;
    public static String versionAds;
    /**
     * Last of the message fields; loadStrings assigns it after every other text, so if a getString
     * call in between throws, this one keeps its previous value.
     */
    public static String bleDeviceInvalid;
    /**
     * Eight entries, indexed from 0; the fifth is produced once at class initialization by calling
     * toString on a throwaway anonymous object. The final modifier fixes only the array reference:
     * any code can still assign separators[i], and that change is then seen by every reader.
     */
    public static final String[] separators = {"", "", "", "", new Object() {
        public int t;

        @Override
        public String toString() {
            // The single byte comes from an unsigned right shift followed by a cast that keeps
            // only the lowest 8 bits of the int. As a general case, 0x12345678 >>> 16 is 0x1234,
            // and the cast keeps 0x34.
            byte[] buf = new byte[1];
            t = 123729309;
            buf[0] = (byte) (123729309 >>> 16);
            // new String(byte[]) decodes with the platform default charset, which is UTF-8 on
            // Android; a lone byte above 0x7F is not valid UTF-8 and becomes the replacement
            // character, so the text depends on the charset as well as on the byte.
            return new String(buf);
        }
    }.toString(), "|", "%", "&"};
    /**
     * The starting value wraps a new GroupProviderF through LazyFactory.lazy; the field is
     * non-final so that initGroupProviderF can later swap in a different Component built from text
     * instead.
     */
    public static Component groupProviderF = LazyFactory.lazy(new GroupProviderF());

    /**
     * Returns the result of the init method rather than the stored field, so every call builds a
     * new Component and overwrites groupProviderF. Code that saved the earlier reference keeps the
     * older object, and the value set by LazyFactory.lazy at load is discarded on the first call.
     */
    public static Component getgroupProviderF() {
        return initGroupProviderF();
    }

    public static Component initGroupProviderF() {
        // The value of an assignment expression is the assigned value, so the same new Component
        // is both stored and returned. Its text comes from StringTables.delegatedText(), evaluated
        // again on each call, so a change in what that returns shows up on the next call.
        return groupProviderF = LazyFactory.lazyString(StringTables.delegatedText());
    }

    /**
     * decodedC through decodedF are final and computed once, in declaration order, during class
     * initialization through CommonUtils.decodeBase64; an exception thrown there would surface as
     * ExceptionInInitializerError on first use of the class.
     */
    public static final String decodedC = CommonUtils.decodeBase64("");
    public static final String decodedD = CommonUtils.decodeBase64("");
    public static final String decodedE = CommonUtils.decodeBase64("");
    public static final String decodedF = CommonUtils.decodeBase64("");
    /**
     * Built once while the class initializes: the anonymous object's toString fills a 24-byte
     * buffer, the resulting String is stored, and the object itself is dropped. Later reads of
     * textValueG return that same String instance without rebuilding it.
     */
    public static final String textValueG = new Object() {
        public int t;

        @Override
        public String toString() {
            byte[] buf = new byte[24];
            // Each entry keeps bits shift through shift+7 of its constant. For shifts of 24 or
            // less, as on these lines, those bits lie inside the int, so >>> and >> give the same
            // byte even for negative constants; only shifts above 24 would let >> bring in sign
            // bits, for example -1 >>> 28 is 15 while -1 >> 28 is -1.
            buf[0] = (byte) (935746335 >>> 3);
            buf[1] = (byte) (347307345 >>> 11);
            buf[2] = (byte) (325807469 >>> 8);
            buf[3] = (byte) (-128165817 >>> 17);
            buf[4] = (byte) (-957498405 >>> 13);
            buf[5] = (byte) (-981103268 >>> 10);
            buf[6] = (byte) (194719264 >>> 8);
            buf[7] = (byte) (-345400263 >>> 19);
            buf[8] = (byte) (-153986463 >>> 17);
            buf[9] = (byte) (-2001288100 >>> 9);
            // A shift of 24 leaves only the top 8 bits of the constant, so the cast keeps the
            // whole shifted value with nothing discarded.
            buf[10] = (byte) (1640896531 >>> 24);
            buf[11] = (byte) (-904468252 >>> 12);
            buf[12] = (byte) (-575514121 >>> 15);
            buf[13] = (byte) (-1067047509 >>> 13);
            buf[14] = (byte) (389581128 >>> 23);
            buf[15] = (byte) (-985208935 >>> 9);
            buf[16] = (byte) (-27562963 >>> 14);
            buf[17] = (byte) (1212075639 >>> 5);
            buf[18] = (byte) (1354131924 >>> 5);
            buf[19] = (byte) (-326359870 >>> 1);
            buf[20] = (byte) (-2069924735 >>> 8);
            buf[21] = (byte) (793826049 >>> 9);
            buf[22] = (byte) (995381892 >>> 23);
            t = 1499738393;
            buf[23] = (byte) (1499738393 >>> 22);
            // With UTF-8 decoding, 24 bytes can give fewer than 24 characters when some bytes form
            // multi-byte sequences, so the String length need not match the buffer length.
            return new String(buf);
        }
    }.toString();
    /**
     * Initialized after textValueG and before groupProviderZ, following the textual order Java
     * uses for static initializers.
     */
    public static final String decodedH = CommonUtils.decodeBase64("");
    /**
     * Starts from LazyFactory.lazy around a new GroupProviderZ; the get and init methods below
     * replace it with a text-based Component.
     */
    public static Component groupProviderZ = LazyFactory.lazy(new GroupProviderZ());

    /**
     * Every call goes through initGroupProviderZ, so each one allocates a new EncodedTextJ, builds
     * a new Component and overwrites groupProviderZ.
     */
    public static Component getgroupProviderZ() {
        return initGroupProviderZ();
    }

    public static Component initGroupProviderZ() {
        // new EncodedTextJ().toString() runs at each call, so the text is produced afresh rather
        // than cached; the returned Component is the same object now held in groupProviderZ.
        return groupProviderZ = LazyFactory.lazyString(new EncodedTextJ().toString());
    }

    /**
     * Starts as LazyFactory.lazy over a new ProviderF; getProviderF and initProviderF replace it
     * on every call.
     */
    public static Component providerF = LazyFactory.lazy(new ProviderF());

    public static Component getProviderF() {
        return initProviderF();
    }

    public static Component initProviderF() {
        // Builds the replacement from new EncodedTextK().toString() and stores it through the
        // assignment expression, which also supplies the return value.
        return providerF = LazyFactory.lazyString(new EncodedTextK().toString());
    }

    /**
     * Same pattern as providerF: a lazy provider at load, replaced by a lazyString Component on
     * each getProviderH or initProviderH call.
     */
    public static Component providerH = LazyFactory.lazy(new ProviderH());

    public static Component getProviderH() {
        return initProviderH();
    }

    public static Component initProviderH() {
        // Text comes from a fresh EncodedTextL each call; providerH then holds the newest
        // Component.
        return providerH = LazyFactory.lazyString(new EncodedTextL().toString());
    }

    public static Component providerI = LazyFactory.lazy(new ProviderI());

    /**
     * Delegates to initProviderI, so reading through the getter always replaces providerI before
     * returning it.
     */
    public static Component getProviderI() {
        return initProviderI();
    }

    public static Component initProviderI() {
        // Uses a new EncodedTextM instance per call as the source of the Component text.
        return providerI = LazyFactory.lazyString(new EncodedTextM().toString());
    }

    public static Component providerJ = LazyFactory.lazy(new ProviderJ());

    public static Component getProviderJ() {
        return initProviderJ();
    }

    public static Component initProviderJ() {
        // The EncodedTextN text feeds LazyFactory.lazyString; the result overwrites providerJ and
        // is returned.
        return providerJ = LazyFactory.lazyString(new EncodedTextN().toString());
    }

    public static Component providerK = LazyFactory.lazy(new ProviderK());

    public static Component getProviderK() {
        return initProviderK();
    }

    public static Component initProviderK() {
        // Source text from a new EncodedTextO; calling getProviderK or this method has the same
        // effect.
        return providerK = LazyFactory.lazyString(new EncodedTextO().toString());
    }

    /**
     * A 20-byte buffer built once at class initialization with the same shift-and-cast scheme as
     * textValueG; every shift here is between 3 and 24, so signed and unsigned shifts agree on the
     * kept byte.
     */
    public static final String textValueO = new Object() {
        public int t;

        @Override
        public String toString() {
            byte[] buf = new byte[20];
            buf[0] = (byte) (381361347 >>> 11);
            buf[1] = (byte) (392711647 >>> 16);
            buf[2] = (byte) (-879729366 >>> 8);
            buf[3] = (byte) (-228334049 >>> 16);
            buf[4] = (byte) (305574669 >>> 12);
            buf[5] = (byte) (-786111080 >>> 18);
            buf[6] = (byte) (1306271571 >>> 21);
            buf[7] = (byte) (1121927575 >>> 8);
            buf[8] = (byte) (523792394 >>> 8);
            buf[9] = (byte) (-2048095355 >>> 3);
            // The shift of 24 keeps exactly the top byte of the constant.
            buf[10] = (byte) (1597972142 >>> 24);
            buf[11] = (byte) (-1730242479 >>> 22);
            buf[12] = (byte) (1190326955 >>> 20);
            buf[13] = (byte) (-1514869883 >>> 18);
            buf[14] = (byte) (-1089260672 >>> 3);
            buf[15] = (byte) (-54539418 >>> 3);
            buf[16] = (byte) (556767589 >>> 6);
            buf[17] = (byte) (505142568 >>> 6);
            buf[18] = (byte) (-309015089 >>> 18);
            t = -59093870;
            buf[19] = (byte) (-59093870 >>> 5);
            return new String(buf);
        }
    }.toString();

    /**
     * Starts as LazyFactory.lazy of a new ProviderL, until a get or init call overwrites it.
     */
    public static Component providerL = LazyFactory.lazy(new ProviderL());

    public static Component getProviderL() {
        return initProviderL();
    }

    public static Component initProviderL() {
        // Unlike most providers here, the source text comes from a StringBytesU instance rather
        // than an EncodedText one; it is still built again on every call.
        return providerL = LazyFactory.lazyString(new StringBytesU().toString());
    }

    /**
     * The longest of the static byte-buffer fields, at 43 bytes, computed once during class
     * initialization; its value is fixed for the life of the loaded class because the field is
     * final.
     */
    public static final String textValueQ = new Object() {
        public int t;

        @Override
        public String toString() {
            byte[] buf = new byte[43];
            buf[0] = (byte) (149402058 >>> 7);
            buf[1] = (byte) (-1596004076 >>> 17);
            buf[2] = (byte) (1456708598 >>> 20);
            buf[3] = (byte) (-1695853383 >>> 2);
            buf[4] = (byte) (-2099560986 >>> 17);
            buf[5] = (byte) (-1845775985 >>> 7);
            buf[6] = (byte) (1171813524 >>> 21);
            buf[7] = (byte) (-326258674 >>> 13);
            buf[8] = (byte) (1318237338 >>> 7);
            buf[9] = (byte) (1646103675 >>> 24);
            buf[10] = (byte) (639090968 >>> 20);
            buf[11] = (byte) (-153229507 >>> 17);
            buf[12] = (byte) (540167385 >>> 15);
            buf[13] = (byte) (460533388 >>> 8);
            buf[14] = (byte) (-773027016 >>> 3);
            buf[15] = (byte) (1903507068 >>> 7);
            buf[16] = (byte) (661647552 >>> 16);
            buf[17] = (byte) (1454737850 >>> 10);
            buf[18] = (byte) (1105748370 >>> 8);
            buf[19] = (byte) (-459601900 >>> 14);
            buf[20] = (byte) (-483466869 >>> 20);
            buf[21] = (byte) (711359806 >>> 21);
            buf[22] = (byte) (-1017017563 >>> 16);
            buf[23] = (byte) (61974866 >>> 19);
            buf[24] = (byte) (505328285 >>> 7);
            buf[25] = (byte) (-98525032 >>> 9);
            buf[26] = (byte) (388371670 >>> 20);
            buf[27] = (byte) (-1235862009 >>> 20);
            buf[28] = (byte) (-415517827 >>> 7);
            buf[29] = (byte) (1705109004 >>> 24);
            buf[30] = (byte) (887449453 >>> 17);
            buf[31] = (byte) (425759113 >>> 22);
            buf[32] = (byte) (1994544211 >>> 20);
            buf[33] = (byte) (-835735137 >>> 7);
            buf[34] = (byte) (751480981 >>> 17);
            buf[35] = (byte) (1731729584 >>> 20);
            buf[36] = (byte) (678818927 >>> 23);
            buf[37] = (byte) (-1067551201 >>> 4);
            buf[38] = (byte) (-1385276577 >>> 13);
            buf[39] = (byte) (82402905 >>> 17);
            buf[40] = (byte) (110768579 >>> 20);
            buf[41] = (byte) (-1332519015 >>> 23);
            t = -154281793;
            buf[42] = (byte) (-154281793 >>> 20);
            return new String(buf);
        }
    }.toString();

    /**
     * Starts from LazyFactory.lazy of a new ProviderM; getProviderM and initProviderM replace it.
     */
    public static Component providerM = LazyFactory.lazy(new ProviderM());

    public static Component getProviderM() {
        return initProviderM();
    }

    public static Component initProviderM() {
        // Text comes from a fresh EncodedTextK0 each call, then becomes the new value of
        // providerM.
        return providerM = LazyFactory.lazyString(new EncodedTextK0().toString());
    }

    public static Component providerO = LazyFactory.lazy(new ProviderO());

    public static Component getProviderO() {
        return initProviderO();
    }

    public static Component initProviderO() {
        // A fresh EncodedTextM0 supplies the text; the new Component replaces providerO and is
        // returned.
        return providerO = LazyFactory.lazyString(new EncodedTextM0().toString());
    }

    /**
     * Begins as a lazy ProviderC; its init method takes its text from CommonUtils.decodeBase64Part
     * instead of an EncodedText object.
     */
    public static Component providerC = LazyFactory.lazy(new ProviderC());

    public static Component getProviderC() {
        return initProviderC();
    }

    public static Component initProviderC() {
        // decodeBase64Part is called again on each init, so any failure it raises appears at each
        // call rather than once at class load.
        return providerC = LazyFactory.lazyString(CommonUtils.decodeBase64Part(""));
    }

    public static Component providerN = LazyFactory.lazy(new ProviderN());

    public static Component getProviderN() {
        return initProviderN();
    }

    public static Component initProviderN() {
        // The text is rebuilt through a new EncodedTextN0 each time; providerN always ends up
        // holding the latest Component.
        return providerN = LazyFactory.lazyString(new EncodedTextN0().toString());
    }

    public static Component providerP = LazyFactory.lazy(new ProviderP());

    public static Component getProviderP() {
        return initProviderP();
    }

    public static Component initProviderP() {
        // Uses a new EncodedTextO0 for the text and stores the result in providerP.
        return providerP = LazyFactory.lazyString(new EncodedTextO0().toString());
    }

    public static Component providerQ = LazyFactory.lazy(new ProviderQ());

    public static Component getProviderQ() {
        return initProviderQ();
    }

    public static Component initProviderQ() {
        // A new StringBytesP produces the text; the Component built from it overwrites providerQ.
        return providerQ = LazyFactory.lazyString(new StringBytesP().toString());
    }

    /**
     * Starts as a lazy GroupProviderG; getGroupProviderG and initGroupProviderG replace it with a
     * lazyString value.
     */
    public static Component groupProviderG = LazyFactory.lazy(new GroupProviderG());

    public static Component getGroupProviderG() {
        return initGroupProviderG();
    }

    public static Component initGroupProviderG() {
        // Text from CommonUtils.decodeBase64Part, computed per call; the result is stored in
        // groupProviderG and returned.
        return groupProviderG = LazyFactory.lazyString(CommonUtils.decodeBase64Part(""));
    }

    public static Component groupProviderE = LazyFactory.lazy(new GroupProviderE());

    public static Component getGroupProviderE() {
        return initGroupProviderE();
    }

    public static Component initGroupProviderE() {
        // A new StringBytesQ supplies the text; the resulting Component replaces groupProviderE.
        return groupProviderE = LazyFactory.lazyString(new StringBytesQ().toString());
    }

    public static Component groupProviderP = LazyFactory.lazy(new GroupProviderP());

    public static Component getGroupProviderP() {
        return initGroupProviderP();
    }

    public static Component initGroupProviderP() {
        // Builds from a fresh StringBytesR on each call and stores the result in groupProviderP.
        return groupProviderP = LazyFactory.lazyString(new StringBytesR().toString());
    }

    public static Component groupProviderU = LazyFactory.lazy(new GroupProviderU());

    public static Component getGroupProviderU() {
        return initGroupProviderU();
    }

    public static Component initGroupProviderU() {
        // Builds from a fresh StringBytesS on each call and stores the result in groupProviderU.
        return groupProviderU = LazyFactory.lazyString(new StringBytesS().toString());
    }

    public static Component groupProviderC = LazyFactory.lazy(new GroupProviderC());

    public static Component getGroupProviderC() {
        return initGroupProviderC();
    }

    public static Component initGroupProviderC() {
        // Uses CommonUtils.decodeBase64Part for the text; the replacement is both stored in
        // groupProviderC and returned.
        return groupProviderC = LazyFactory.lazyString(CommonUtils.decodeBase64Part(""));
    }

    public static Component groupProviderX = LazyFactory.lazy(new GroupProviderX());

    public static Component getGroupProviderX() {
        return initGroupProviderX();
    }

    public static Component initGroupProviderX() {
        // Same scheme as initGroupProviderC, writing groupProviderX instead.
        return groupProviderX = LazyFactory.lazyString(CommonUtils.decodeBase64Part(""));
    }

    public static Component groupProviderH = LazyFactory.lazy(new GroupProviderH());

    public static Component getGroupProviderH() {
        return initGroupProviderH();
    }

    public static Component initGroupProviderH() {
        // Same scheme again, writing groupProviderH; a call here leaves every other provider field
        // untouched.
        return groupProviderH = LazyFactory.lazyString(CommonUtils.decodeBase64Part(""));
    }

    /**
     * A 28-byte static text built once at class initialization; callers read the stored String
     * without cost, unlike the textX-style methods further down, which rebuild on each call.
     */
    public final static String textE = new Object() {
        public int t;

        @Override
        public String toString() {
            byte[] buf = new byte[28];
            buf[0] = (byte) (-981782036 >>> 7);
            buf[1] = (byte) (-675852823 >>> 5);
            buf[2] = (byte) (1538718513 >>> 15);
            buf[3] = (byte) (-517058635 >>> 16);
            buf[4] = (byte) (2120700677 >>> 16);
            buf[5] = (byte) (321438140 >>> 2);
            buf[6] = (byte) (-607995597 >>> 22);
            buf[7] = (byte) (-1959010484 >>> 19);
            buf[8] = (byte) (-1380858455 >>> 18);
            buf[9] = (byte) (-276410035 >>> 12);
            buf[10] = (byte) (-1845863386 >>> 9);
            buf[11] = (byte) (-712683107 >>> 18);
            buf[12] = (byte) (746511409 >>> 9);
            buf[13] = (byte) (-1562346808 >>> 1);
            buf[14] = (byte) (-1302433204 >>> 8);
            buf[15] = (byte) (-1260464069 >>> 17);
            buf[16] = (byte) (708093033 >>> 15);
            buf[17] = (byte) (-1520881526 >>> 14);
            buf[18] = (byte) (1281550237 >>> 12);
            buf[19] = (byte) (1856874178 >>> 1);
            buf[20] = (byte) (1845867795 >>> 21);
            buf[21] = (byte) (-1761229864 >>> 20);
            buf[22] = (byte) (292799554 >>> 16);
            buf[23] = (byte) (1111586130 >>> 11);
            buf[24] = (byte) (-1471451806 >>> 8);
            buf[25] = (byte) (672689627 >>> 14);
            buf[26] = (byte) (786480411 >>> 17);
            t = 99852054;
            buf[27] = (byte) (99852054 >>> 11);
            return new String(buf);
        }
    }.toString();
    /**
     * Another 28-byte buffer computed once when the class loads; independent of textE, so changing
     * either one does not affect the other.
     */
    public final static String textValueF = new Object() {
        public int t;

        @Override
        public String toString() {
            byte[] buf = new byte[28];
            buf[0] = (byte) (837354426 >>> 23);
            buf[1] = (byte) (-1146913264 >>> 11);
            buf[2] = (byte) (914053973 >>> 6);
            buf[3] = (byte) (-28365290 >>> 8);
            buf[4] = (byte) (-1618556102 >>> 3);
            buf[5] = (byte) (1226568943 >>> 14);
            buf[6] = (byte) (-382411781 >>> 6);
            buf[7] = (byte) (965115330 >>> 12);
            buf[8] = (byte) (-660379851 >>> 11);
            buf[9] = (byte) (1523803418 >>> 8);
            buf[10] = (byte) (785449281 >>> 24);
            buf[11] = (byte) (-644476694 >>> 12);
            buf[12] = (byte) (-1771149259 >>> 16);
            buf[13] = (byte) (-2144015583 >>> 3);
            buf[14] = (byte) (-441951093 >>> 6);
            buf[15] = (byte) (1541830815 >>> 22);
            buf[16] = (byte) (718455560 >>> 17);
            buf[17] = (byte) (1348783896 >>> 16);
            buf[18] = (byte) (-2042590864 >>> 3);
            buf[19] = (byte) (-1960210185 >>> 10);
            buf[20] = (byte) (2118986936 >>> 5);
            buf[21] = (byte) (-1818701771 >>> 19);
            buf[22] = (byte) (-2091377427 >>> 19);
            buf[23] = (byte) (-1570535542 >>> 16);
            buf[24] = (byte) (-1235352332 >>> 23);
            buf[25] = (byte) (566687284 >>> 12);
            buf[26] = (byte) (-47190942 >>> 5);
            t = 317650614;
            buf[27] = (byte) (317650614 >>> 4);
            return new String(buf);
        }
    }.toString();
    /**
     * A 10-byte text fixed at class initialization, like the other final byte-buffer fields.
     */
    public final static String textLargeG = new Object() {
        public int t;

        @Override
        public String toString() {
            byte[] buf = new byte[10];
            buf[0] = (byte) (464530201 >>> 22);
            buf[1] = (byte) (-178867509 >>> 1);
            buf[2] = (byte) (181158 >>> 3);
            buf[3] = (byte) (1882120339 >>> 16);
            buf[4] = (byte) (618613828 >>> 17);
            buf[5] = (byte) (875454899 >>> 13);
            buf[6] = (byte) (-1418802054 >>> 19);
            buf[7] = (byte) (1392400479 >>> 6);
            buf[8] = (byte) (-881542267 >>> 19);
            t = 266703592;
            buf[9] = (byte) (266703592 >>> 10);
            return new String(buf);
        }
    }.toString();
    /**
     * A 15-byte text computed once; shifts here range from 1 to 24, so each byte comes from inside
     * the 32-bit constant.
     */
    public final static String textValueH = new Object() {
        public int t;

        @Override
        public String toString() {
            byte[] buf = new byte[15];
            buf[0] = (byte) (-264835443 >>> 12);
            buf[1] = (byte) (-1325390241 >>> 4);
            buf[2] = (byte) (746429753 >>> 6);
            buf[3] = (byte) (-1071766060 >>> 5);
            buf[4] = (byte) (492845007 >>> 7);
            buf[5] = (byte) (-232936547 >>> 3);
            buf[6] = (byte) (-958508628 >>> 20);
            buf[7] = (byte) (-1327582799 >>> 23);
            buf[8] = (byte) (-957875407 >>> 20);
            buf[9] = (byte) (1228822931 >>> 2);
            buf[10] = (byte) (93875385 >>> 2);
            buf[11] = (byte) (118195318 >>> 20);
            buf[12] = (byte) (1816529754 >>> 24);
            buf[13] = (byte) (-2063993941 >>> 3);
            t = 1002074855;
            buf[14] = (byte) (1002074855 >>> 1);
            return new String(buf);
        }
    }.toString();
    /**
     * A 17-byte text computed once when the class initializes.
     */
    public final static String textValueI = new Object() {
        public int t;

        @Override
        public String toString() {
            byte[] buf = new byte[17];
            buf[0] = (byte) (-1933037888 >>> 17);
            buf[1] = (byte) (1695573476 >>> 24);
            buf[2] = (byte) (-1396289166 >>> 3);
            buf[3] = (byte) (-1620650422 >>> 9);
            buf[4] = (byte) (1155494092 >>> 17);
            buf[5] = (byte) (-1327838364 >>> 17);
            buf[6] = (byte) (1855682727 >>> 11);
            buf[7] = (byte) (-218974296 >>> 7);
            buf[8] = (byte) (-245553621 >>> 14);
            buf[9] = (byte) (-764336968 >>> 2);
            buf[10] = (byte) (-984036157 >>> 1);
            buf[11] = (byte) (296603489 >>> 13);
            buf[12] = (byte) (986014946 >>> 8);
            buf[13] = (byte) (1405390416 >>> 5);
            buf[14] = (byte) (773877237 >>> 5);
            buf[15] = (byte) (788512164 >>> 2);
            t = 747584568;
            buf[16] = (byte) (747584568 >>> 21);
            return new String(buf);
        }
    }.toString();
    /**
     * Starts as a lazy GroupProviderK; the getter and init method below replace it.
     */
    public static Component groupProviderK = LazyFactory.lazy(new GroupProviderK());

    public static Component getgroupProviderK() {
        return initGroupProviderK();
    }

    public static Component initGroupProviderK() {
        // Uses a new StringBytesZ as the text source; the Component built from it becomes
        // groupProviderK.
        return groupProviderK = LazyFactory.lazyString(new StringBytesZ().toString());
    }

    /**
     * primaryProvider, secondaryProvider, tertiaryProvider and quaternaryProvider follow the same
     * pattern, each with its own EncodedText class for its init method.
     */
    public static Component primaryProvider = LazyFactory.lazy(new PrimaryProvider());

    public static Component getPrimaryProvider() {
        return initPrimaryProvider();
    }

    public static Component initPrimaryProvider() {
        // A fresh EncodedTextA1 supplies the text on each call; primaryProvider is overwritten
        // every time.
        return primaryProvider = LazyFactory.lazyString(new EncodedTextA1().toString());
    }

    public static Component secondaryProvider = LazyFactory.lazy(new SecondaryProvider());

    public static Component getSecondaryProvider() {
        return initSecondaryProvider();
    }

    public static Component initSecondaryProvider() {
        // Builds from a new EncodedTextB1 and replaces secondaryProvider.
        return secondaryProvider = LazyFactory.lazyString(new EncodedTextB1().toString());
    }

    public static Component tertiaryProvider = LazyFactory.lazy(new TertiaryProvider());

    public static Component getTertiaryProvider() {
        return initTertiaryProvider();
    }

    public static Component initTertiaryProvider() {
        // Builds from a new EncodedTextC1 and replaces tertiaryProvider.
        return tertiaryProvider = LazyFactory.lazyString(new EncodedTextC1().toString());
    }

    public static Component quaternaryProvider = LazyFactory.lazy(new QuaternaryProvider());

    public static Component getQuaternaryProvider() {
        return initQuaternaryProvider();
    }

    public static Component initQuaternaryProvider() {
        // Builds from a new EncodedTextD1 and replaces quaternaryProvider.
        return quaternaryProvider = LazyFactory.lazyString(new EncodedTextD1().toString());
    }

    public static Component providerA = LazyFactory.lazy(new ProviderA());

    public static Component getProviderA() {
        return initProviderA();
    }

    public static Component initProviderA() {
        // Builds from a new EncodedTextE1 and replaces providerA.
        return providerA = LazyFactory.lazyString(new EncodedTextE1().toString());
    }

    public static Component providerB = LazyFactory.lazy(new ProviderB());

    public static Component getProviderB() {
        return initProviderB();
    }

    public static Component initProviderB() {
        // Builds from a new EncodedTextF1 and replaces providerB.
        return providerB = LazyFactory.lazyString(new EncodedTextF1().toString());
    }

    public static Component providerD = LazyFactory.lazy(new ProviderD());

    public static Component getProviderD() {
        return initProviderD();
    }

    public static Component initProviderD() {
        // Builds from a new EncodedTextG1 and replaces providerD.
        return providerD = LazyFactory.lazyString(new EncodedTextG1().toString());
    }

    public static Component providerE = LazyFactory.lazy(new ProviderE());

    public static Component getProviderE() {
        return initProviderE();
    }

    public static Component initProviderE() {
        // Builds from a new EncodedTextH1 and replaces providerE.
        return providerE = LazyFactory.lazyString(new EncodedTextH1().toString());
    }

    public static Component providerG = LazyFactory.lazy(new ProviderG());

    public static Component getProviderG() {
        return initProviderG();
    }

    public static Component initProviderG() {
        // Takes its text from CommonUtils.decodeBase64Part per call and replaces providerG.
        return providerG = LazyFactory.lazyString(CommonUtils.decodeBase64Part(""));
    }

    /**
     * decodedT, decodedU, decodedV and decodedZ use Android's Base64.decode with the DEFAULT flag,
     * then the platform charset, all during class initialization; an IllegalArgumentException from
     * Base64.decode would abort loading of the whole class.
     */
    public static final String decodedT = new String(Base64.decode("", Base64.DEFAULT));
    public static final String decodedU = new String(Base64.decode("", Base64.DEFAULT));
    public static final String decodedV = new String(Base64.decode("", Base64.DEFAULT));
    /**
     * Not final, so it is not a compile-time constant: readers see its current value at run time,
     * and any code can change it for everyone else.
     */
    public static int buildNumber = 10038;
    /**
     * labelX and labelY are public, non-final and not touched by loadStrings, so their content
     * depends only on whatever code assigns them.
     */
    public static String labelX = "";
    public static String labelY = "";
    public static final String decodedZ = new String(Base64.decode("", Base64.DEFAULT));
    /**
     * A 13-byte title computed once at class initialization and fixed by final.
     */
    public static final String titleA = new Object() {
        public int t;

        @Override
        public String toString() {
            byte[] buf = new byte[13];
            buf[0] = (byte) (1713075735 >>> 20);
            buf[1] = (byte) (1307431985 >>> 13);
            buf[2] = (byte) (799807790 >>> 6);
            buf[3] = (byte) (1267803076 >>> 19);
            buf[4] = (byte) (-1552622608 >>> 6);
            buf[5] = (byte) (1775952362 >>> 24);
            buf[6] = (byte) (-123525188 >>> 11);
            buf[7] = (byte) (1247560799 >>> 17);
            buf[8] = (byte) (1947983884 >>> 24);
            buf[9] = (byte) (202218085 >>> 6);
            buf[10] = (byte) (-1757326566 >>> 20);
            buf[11] = (byte) (78132932 >>> 4);
            t = 1497720832;
            buf[12] = (byte) (1497720832 >>> 22);
            return new String(buf);
        }
    }.toString();
    /**
     * A 12-byte title computed once at class initialization.
     */
    public static final String titleB = new Object() {
        public int t;

        @Override
        public String toString() {
            byte[] buf = new byte[12];
            buf[0] = (byte) (-900605174 >>> 3);
            buf[1] = (byte) (141459088 >>> 16);
            buf[2] = (byte) (-1680553838 >>> 9);
            buf[3] = (byte) (-686927622 >>> 13);
            buf[4] = (byte) (394618613 >>> 4);
            buf[5] = (byte) (-1131141474 >>> 4);
            buf[6] = (byte) (-834907759 >>> 2);
            buf[7] = (byte) (-1672270136 >>> 8);
            buf[8] = (byte) (-909213292 >>> 13);
            buf[9] = (byte) (709332146 >>> 5);
            buf[10] = (byte) (394803059 >>> 20);
            t = -1882285403;
            buf[11] = (byte) (-1882285403 >>> 13);
            return new String(buf);
        }
    }.toString();
    /**
     * An 8-byte title computed once at class initialization.
     */
    public static final String titleC = new Object() {
        public int t;

        @Override
        public String toString() {
            byte[] buf = new byte[8];
            buf[0] = (byte) (1935724120 >>> 24);
            buf[1] = (byte) (133458175 >>> 8);
            buf[2] = (byte) (922025261 >>> 20);
            buf[3] = (byte) (-1885703525 >>> 8);
            buf[4] = (byte) (975339177 >>> 23);
            buf[5] = (byte) (-288780887 >>> 10);
            buf[6] = (byte) (-351152244 >>> 10);
            t = -1413778341;
            buf[7] = (byte) (-1413778341 >>> 8);
            return new String(buf);
        }
    }.toString();
    /**
     * A raw ArrayList shared process-wide: final fixes the reference only, so code anywhere may
     * add or remove elements. ArrayList is not synchronized, so concurrent writes from several
     * threads need outside locking.
     */
    public static final ArrayList pendingList = new ArrayList();
    /**
     * Unlike the titles above it, titleE has no final modifier: its 7-byte text is computed at
     * class load, but any code may later replace it for all readers.
     */
    public static String titleE = new Object() {
        public int t;

        @Override
        public String toString() {
            byte[] buf = new byte[7];
            buf[0] = (byte) (561017334 >>> 16);
            buf[1] = (byte) (951607752 >>> 2);
            buf[2] = (byte) (603282407 >>> 6);
            buf[3] = (byte) (-1680596929 >>> 12);
            buf[4] = (byte) (468460372 >>> 13);
            buf[5] = (byte) (-1998737481 >>> 17);
            t = -1304651925;
            buf[6] = (byte) (-1304651925 >>> 23);
            return new String(buf);
        }
    }.toString();
    /**
     * Also non-final, with a 7-byte initial value built at class load.
     */
    public static String titleF = new Object() {
        public int t;

        @Override
        public String toString() {
            byte[] buf = new byte[7];
            buf[0] = (byte) (319402174 >>> 19);
            buf[1] = (byte) (-1960822740 >>> 19);
            buf[2] = (byte) (-1465977114 >>> 1);
            buf[3] = (byte) (53904674 >>> 9);
            buf[4] = (byte) (-2144279302 >>> 15);
            buf[5] = (byte) (-1368990403 >>> 9);
            t = 1679844590;
            buf[6] = (byte) (1679844590 >>> 8);
            return new String(buf);
        }
    }.toString();
    /**
     * Non-final like titleE and titleF; its 10-byte initial value is built at class load.
     */
    public static String titleG = new Object() {
        public int t;

        @Override
        public String toString() {
            byte[] buf = new byte[10];
            buf[0] = (byte) (1697233278 >>> 10);
            buf[1] = (byte) (359164974 >>> 5);
            buf[2] = (byte) (1693267967 >>> 17);
            buf[3] = (byte) (-962830334 >>> 20);
            buf[4] = (byte) (685078135 >>> 4);
            buf[5] = (byte) (898627098 >>> 4);
            buf[6] = (byte) (37386227 >>> 15);
            buf[7] = (byte) (1830929237 >>> 21);
            buf[8] = (byte) (-1420958227 >>> 13);
            t = -1720502413;
            buf[9] = (byte) (-1720502413 >>> 7);
            return new String(buf);
        }
    }.toString();
    /**
     * Final again, holding a 15-byte text computed once at class initialization.
     */
    public static final String titleH = new Object() {
        public int t;

        @Override
        public String toString() {
            byte[] buf = new byte[15];
            buf[0] = (byte) (-1330581716 >>> 23);
            buf[1] = (byte) (-630190792 >>> 16);
            buf[2] = (byte) (-440917136 >>> 15);
            buf[3] = (byte) (2128591162 >>> 2);
            buf[4] = (byte) (1628518366 >>> 24);
            buf[5] = (byte) (-616153543 >>> 22);
            buf[6] = (byte) (928600246 >>> 14);
            buf[7] = (byte) (333047088 >>> 4);
            buf[8] = (byte) (526721713 >>> 16);
            buf[9] = (byte) (907240230 >>> 8);
            buf[10] = (byte) (491272058 >>> 22);
            buf[11] = (byte) (1170962707 >>> 18);
            buf[12] = (byte) (-153327267 >>> 8);
            buf[13] = (byte) (656226854 >>> 14);
            t = 434425405;
            buf[14] = (byte) (434425405 >>> 18);
            return new String(buf);
        }
    }.toString();

    /**
     * Unlike the fields above, the method builds its 40-byte buffer anew on every call and returns
     * a new String instance each time, so callers must compare results with equals rather than ==,
     * and callers in a loop pay for the rebuild each time.
     */
    public static String textF() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[40];
                // Each entry is the low byte of a constant shifted right; the order of assignment
                // does not matter because every index is written exactly once before new String
                // runs.
                buf[0] = (byte) (1641652865 >>> 10);
                buf[1] = (byte) (1959473956 >>> 24);
                buf[2] = (byte) (473580771 >>> 15);
                buf[3] = (byte) (-1912321708 >>> 21);
                buf[4] = (byte) (301283794 >>> 7);
                buf[5] = (byte) (-1632174869 >>> 2);
                buf[6] = (byte) (-1202918210 >>> 2);
                buf[7] = (byte) (-437977130 >>> 21);
                buf[8] = (byte) (2059125070 >>> 15);
                buf[9] = (byte) (-1311837373 >>> 13);
                buf[10] = (byte) (197118299 >>> 19);
                buf[11] = (byte) (-1758634901 >>> 23);
                buf[12] = (byte) (1646777819 >>> 24);
                buf[13] = (byte) (1566696503 >>> 16);
                buf[14] = (byte) (-683820570 >>> 10);
                buf[15] = (byte) (715952728 >>> 13);
                buf[16] = (byte) (93054767 >>> 18);
                buf[17] = (byte) (1385729586 >>> 14);
                buf[18] = (byte) (1775135244 >>> 13);
                buf[19] = (byte) (-141140712 >>> 9);
                buf[20] = (byte) (-1086049834 >>> 7);
                buf[21] = (byte) (-1020412998 >>> 10);
                buf[22] = (byte) (1952426099 >>> 17);
                buf[23] = (byte) (624256731 >>> 8);
                buf[24] = (byte) (-1623081936 >>> 10);
                buf[25] = (byte) (2073069382 >>> 19);
                buf[26] = (byte) (-1334954261 >>> 1);
                buf[27] = (byte) (-1696888574 >>> 17);
                buf[28] = (byte) (1942095600 >>> 24);
                buf[29] = (byte) (-1549377596 >>> 9);
                buf[30] = (byte) (921301115 >>> 20);
                buf[31] = (byte) (-497207387 >>> 7);
                buf[32] = (byte) (-2105742946 >>> 9);
                buf[33] = (byte) (782789940 >>> 5);
                buf[34] = (byte) (-1279921356 >>> 3);
                buf[35] = (byte) (-251796211 >>> 10);
                buf[36] = (byte) (822241302 >>> 23);
                buf[37] = (byte) (-964285814 >>> 12);
                buf[38] = (byte) (280148413 >>> 7);
                t = 1086097978;
                buf[39] = (byte) (1086097978 >>> 18);
                return new String(buf);
            }
        }.toString();
    }


    /**
     * Rebuilds a 36-byte buffer on each call and returns a new String.
     */
    public static String textG() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[36];
                buf[0] = (byte) (-240568690 >>> 4);
                buf[1] = (byte) (-584034205 >>> 22);
                buf[2] = (byte) (-251336378 >>> 9);
                buf[3] = (byte) (1546236751 >>> 22);
                buf[4] = (byte) (28210469 >>> 13);
                buf[5] = (byte) (-950902957 >>> 21);
                buf[6] = (byte) (-1166871210 >>> 12);
                buf[7] = (byte) (532724952 >>> 10);
                buf[8] = (byte) (1858652025 >>> 4);
                buf[9] = (byte) (998780894 >>> 23);
                buf[10] = (byte) (2143779170 >>> 12);
                buf[11] = (byte) (386645007 >>> 23);
                buf[12] = (byte) (-1416406252 >>> 3);
                buf[13] = (byte) (-1594373071 >>> 5);
                buf[14] = (byte) (-972169618 >>> 13);
                buf[15] = (byte) (747193883 >>> 21);
                buf[16] = (byte) (-491714683 >>> 15);
                buf[17] = (byte) (-665442358 >>> 12);
                buf[18] = (byte) (559362419 >>> 12);
                buf[19] = (byte) (1123441973 >>> 9);
                buf[20] = (byte) (1226400527 >>> 8);
                buf[21] = (byte) (1530902334 >>> 7);
                buf[22] = (byte) (6261213 >>> 17);
                buf[23] = (byte) (-871127765 >>> 11);
                buf[24] = (byte) (-70329848 >>> 6);
                buf[25] = (byte) (936079988 >>> 8);
                buf[26] = (byte) (-1469725682 >>> 16);
                buf[27] = (byte) (-2004865658 >>> 2);
                buf[28] = (byte) (-862472581 >>> 21);
                buf[29] = (byte) (607748296 >>> 15);
                buf[30] = (byte) (859929561 >>> 11);
                buf[31] = (byte) (-1711381052 >>> 9);
                buf[32] = (byte) (-1875083662 >>> 1);
                buf[33] = (byte) (-1737606295 >>> 17);
                buf[34] = (byte) (1279968871 >>> 1);
                t = 199688806;
                buf[35] = (byte) (199688806 >>> 22);
                return new String(buf);
            }
        }.toString();
    }

    /**
     * Rebuilds a 16-byte buffer on each call.
     */
    public static String textH() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[16];
                buf[0] = (byte) (-170677542 >>> 1);
                buf[1] = (byte) (-2032310905 >>> 2);
                buf[2] = (byte) (-1172482404 >>> 23);
                buf[3] = (byte) (-1666538235 >>> 23);
                buf[4] = (byte) (-2110725821 >>> 16);
                buf[5] = (byte) (1667690355 >>> 24);
                buf[6] = (byte) (-1602783627 >>> 23);
                buf[7] = (byte) (1181162165 >>> 16);
                buf[8] = (byte) (-1495701945 >>> 20);
                buf[9] = (byte) (-1345575793 >>> 13);
                buf[10] = (byte) (-1872165467 >>> 2);
                buf[11] = (byte) (911874326 >>> 23);
                buf[12] = (byte) (780224566 >>> 24);
                buf[13] = (byte) (1751334294 >>> 16);
                buf[14] = (byte) (1514200739 >>> 9);
                t = -1439849034;
                buf[15] = (byte) (-1439849034 >>> 13);
                return new String(buf);
            }
        }.toString();
    }


    /**
     * Rebuilds a 21-byte buffer on each call.
     */
    public static String textI() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[21];
                buf[0] = (byte) (1170663053 >>> 12);
                buf[1] = (byte) (1625283126 >>> 17);
                buf[2] = (byte) (417721065 >>> 1);
                buf[3] = (byte) (-2138647872 >>> 9);
                buf[4] = (byte) (278436248 >>> 6);
                buf[5] = (byte) (116634564 >>> 17);
                buf[6] = (byte) (1541715594 >>> 7);
                buf[7] = (byte) (-889403839 >>> 9);
                buf[8] = (byte) (1902517724 >>> 12);
                buf[9] = (byte) (-480656722 >>> 10);
                buf[10] = (byte) (-566739011 >>> 15);
                buf[11] = (byte) (374474338 >>> 11);
                buf[12] = (byte) (-1970411107 >>> 2);
                buf[13] = (byte) (364286774 >>> 15);
                buf[14] = (byte) (1203865590 >>> 10);
                buf[15] = (byte) (815426920 >>> 14);
                buf[16] = (byte) (-1747531452 >>> 12);
                buf[17] = (byte) (394197953 >>> 23);
                buf[18] = (byte) (2112448911 >>> 2);
                buf[19] = (byte) (1404548602 >>> 15);
                t = -2045544230;
                buf[20] = (byte) (-2045544230 >>> 1);
                return new String(buf);
            }
        }.toString();
    }

    /**
     * Rebuilds a 27-byte buffer on each call.
     */
    public static String textJ() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[27];
                buf[0] = (byte) (-1309460318 >>> 23);
                buf[1] = (byte) (1629601525 >>> 10);
                buf[2] = (byte) (-992265707 >>> 17);
                buf[3] = (byte) (12076661 >>> 18);
                buf[4] = (byte) (-675592495 >>> 4);
                buf[5] = (byte) (-2042920543 >>> 20);
                buf[6] = (byte) (-67182222 >>> 3);
                buf[7] = (byte) (356964183 >>> 12);
                buf[8] = (byte) (1984522534 >>> 8);
                buf[9] = (byte) (-320576851 >>> 8);
                buf[10] = (byte) (-464766817 >>> 13);
                buf[11] = (byte) (-508699268 >>> 13);
                buf[12] = (byte) (422737918 >>> 22);
                buf[13] = (byte) (-1512421854 >>> 21);
                buf[14] = (byte) (-297479179 >>> 21);
                buf[15] = (byte) (849344898 >>> 23);
                buf[16] = (byte) (996556187 >>> 16);
                buf[17] = (byte) (-1221985201 >>> 20);
                buf[18] = (byte) (-66843858 >>> 3);
                buf[19] = (byte) (940054246 >>> 1);
                buf[20] = (byte) (-962978348 >>> 14);
                buf[21] = (byte) (-958540344 >>> 6);
                buf[22] = (byte) (1194759875 >>> 12);
                buf[23] = (byte) (-81725752 >>> 1);
                buf[24] = (byte) (872181027 >>> 23);
                buf[25] = (byte) (-43651740 >>> 16);
                t = 1909480273;
                buf[26] = (byte) (1909480273 >>> 18);
                return new String(buf);
            }
        }.toString();
    }

    public static String textK() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[]{};
                t = -1191815874;
                return new String(buf);
            }
        }.toString();
    }

    public static String textL() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[]{};
                t = -1181135574;
                return new String(buf);
            }
        }.toString();
    }

    public static String textM() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[]{};
                t = 689780682;
                return new String(buf);
            }
        }.toString();
    }

    public static String textN() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[]{};
                t = -895713271;
                return new String(buf);
            }
        }.toString();
    }

    public static String textO() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[]{};
                t = -281653098;
                return new String(buf);
            }
        }.toString();
    }

    public static String textP() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[]{};
                t = 1321942269;
                return new String(buf);
            }
        }.toString();
    }

    public static String textQ() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[]{};
                t = -671608;
                return new String(buf);
            }
        }.toString();
    }

    public static String textR() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[]{};
                t = -863669604;
                return new String(buf);
            }
        }.toString();
    }

    /**
     * Rebuilds a 10-byte buffer on each call.
     */
    public static String textS() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[10];
                buf[0] = (byte) (1570912986 >>> 7);
                buf[1] = (byte) (1847963727 >>> 24);
                buf[2] = (byte) (912687052 >>> 23);
                buf[3] = (byte) (-1455971924 >>> 15);
                buf[4] = (byte) (837159825 >>> 23);
                buf[5] = (byte) (-463249976 >>> 11);
                buf[6] = (byte) (-725731510 >>> 17);
                buf[7] = (byte) (-2083271153 >>> 5);
                buf[8] = (byte) (-1794692852 >>> 12);
                t = -1670519153;
                buf[9] = (byte) (-1670519153 >>> 13);
                return new String(buf);
            }
        }.toString();
    }

    /**
     * Rebuilds a 9-byte buffer on each call.
     */
    public static String textT() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[9];
                buf[0] = (byte) (-420169320 >>> 7);
                buf[1] = (byte) (1537886390 >>> 19);
                buf[2] = (byte) (1802542346 >>> 16);
                buf[3] = (byte) (108049680 >>> 16);
                buf[4] = (byte) (-1562468239 >>> 17);
                buf[5] = (byte) (-1330227424 >>> 4);
                buf[6] = (byte) (827210260 >>> 7);
                buf[7] = (byte) (326656625 >>> 9);
                t = 404821409;
                buf[8] = (byte) (404821409 >>> 23);
                return new String(buf);
            }
        }.toString();
    }

    /**
     * Rebuilds an 8-byte buffer on each call; the same length as textV, with different constants.
     */
    public static String textU() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[8];
                buf[0] = (byte) (1127029973 >>> 6);
                buf[1] = (byte) (1001269710 >>> 19);
                buf[2] = (byte) (1399851347 >>> 16);
                buf[3] = (byte) (-828633512 >>> 14);
                buf[4] = (byte) (-151602278 >>> 20);
                buf[5] = (byte) (371913616 >>> 3);
                buf[6] = (byte) (-1658548239 >>> 22);
                t = 1318266139;
                buf[7] = (byte) (1318266139 >>> 12);
                return new String(buf);
            }
        }.toString();
    }

    /**
     * Rebuilds an 8-byte buffer on each call.
     */
    public static String textV() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[8];
                buf[0] = (byte) (1368285263 >>> 13);
                buf[1] = (byte) (1305908281 >>> 18);
                buf[2] = (byte) (-1387732588 >>> 9);
                buf[3] = (byte) (-46182687 >>> 1);
                buf[4] = (byte) (-442271744 >>> 11);
                buf[5] = (byte) (245139729 >>> 14);
                buf[6] = (byte) (1081387250 >>> 16);
                t = 537310325;
                buf[7] = (byte) (537310325 >>> 13);
                return new String(buf);
            }
        }.toString();
    }

    /**
     * Rebuilds a 10-byte buffer on each call.
     */
    public static String textW() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[10];
                buf[0] = (byte) (1304266502 >>> 4);
                buf[1] = (byte) (1839078530 >>> 21);
                buf[2] = (byte) (1575759607 >>> 13);
                buf[3] = (byte) (1505010127 >>> 15);
                buf[4] = (byte) (-1509368664 >>> 9);
                buf[5] = (byte) (1421795466 >>> 18);
                buf[6] = (byte) (500403651 >>> 18);
                buf[7] = (byte) (-1891028238 >>> 7);
                buf[8] = (byte) (-2131689326 >>> 17);
                t = 975136446;
                buf[9] = (byte) (975136446 >>> 23);
                return new String(buf);
            }
        }.toString();
    }

    /**
     * final on a static method means a subclass cannot declare a static method with the same
     * signature to hide this one.
     */
    public static final String textX() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[]{};
                t = 914180339;
                return new String(buf);
            }
        }.toString();
    }

    /**
     * Rebuilds a 26-byte buffer on each call.
     */
    public static String textY() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[26];
                buf[0] = (byte) (1011283572 >>> 1);
                buf[1] = (byte) (-1409007330 >>> 9);
                buf[2] = (byte) (1858200997 >>> 2);
                buf[3] = (byte) (926492577 >>> 23);
                buf[4] = (byte) (1263414221 >>> 22);
                buf[5] = (byte) (-1677315868 >>> 7);
                buf[6] = (byte) (-861174553 >>> 11);
                buf[7] = (byte) (-860216896 >>> 2);
                buf[8] = (byte) (-1727547543 >>> 19);
                buf[9] = (byte) (1497523967 >>> 22);
                buf[10] = (byte) (-1721965076 >>> 9);
                buf[11] = (byte) (-708242289 >>> 18);
                buf[12] = (byte) (-1376027947 >>> 21);
                buf[13] = (byte) (1552996501 >>> 22);
                buf[14] = (byte) (-2113367300 >>> 20);
                buf[15] = (byte) (766234093 >>> 21);
                buf[16] = (byte) (409451661 >>> 7);
                buf[17] = (byte) (-1075568560 >>> 8);
                buf[18] = (byte) (-1940743629 >>> 21);
                buf[19] = (byte) (-1684709091 >>> 8);
                buf[20] = (byte) (-1821494670 >>> 16);
                buf[21] = (byte) (-1305047461 >>> 23);
                buf[22] = (byte) (1713277504 >>> 1);
                buf[23] = (byte) (-2035594499 >>> 11);
                buf[24] = (byte) (-129440025 >>> 1);
                t = 545511272;
                buf[25] = (byte) (545511272 >>> 24);
                return new String(buf);
            }
        }.toString();
    }

    /**
     * The bytes here are given directly as an array literal instead of being derived from shifted
     * constants, so the result is the same on every call without any arithmetic.
     */
    public static String textY0() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[]{108, 49, 48, 56};
                t = -83065067;
                return new String(buf);
            }
        }.toString();
    }

    /**
     * The largest buffer in the class, 130 bytes, and it is rebuilt on every call; code that needs
     * the text repeatedly can keep the returned String instead of calling again.
     */
    public static String textZ() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[130];
                buf[0] = (byte) (-1348152168 >>> 12);
                buf[1] = (byte) (-1111317281 >>> 1);
                buf[2] = (byte) (-561387396 >>> 22);
                buf[3] = (byte) (-144926129 >>> 6);
                buf[4] = (byte) (-742050250 >>> 7);
                buf[5] = (byte) (1821874998 >>> 6);
                buf[6] = (byte) (1332486801 >>> 13);
                buf[7] = (byte) (-1949483006 >>> 22);
                buf[8] = (byte) (-1395245389 >>> 18);
                buf[9] = (byte) (-787546532 >>> 1);
                buf[10] = (byte) (-1391828607 >>> 9);
                buf[11] = (byte) (-938919805 >>> 22);
                buf[12] = (byte) (86522434 >>> 16);
                buf[13] = (byte) (881673421 >>> 4);
                buf[14] = (byte) (-1059957886 >>> 17);
                buf[15] = (byte) (1264808689 >>> 11);
                buf[16] = (byte) (-1371891400 >>> 15);
                buf[17] = (byte) (-1158563757 >>> 17);
                buf[18] = (byte) (1450609963 >>> 17);
                buf[19] = (byte) (-1527323630 >>> 5);
                buf[20] = (byte) (-1613726320 >>> 14);
                buf[21] = (byte) (-2113809545 >>> 3);
                buf[22] = (byte) (1958959416 >>> 6);
                buf[23] = (byte) (-832749649 >>> 21);
                buf[24] = (byte) (1207754344 >>> 9);
                buf[25] = (byte) (-1717116250 >>> 18);
                buf[26] = (byte) (-124175159 >>> 14);
                buf[27] = (byte) (-1679552428 >>> 13);
                buf[28] = (byte) (-992248702 >>> 18);
                buf[29] = (byte) (-977027826 >>> 21);
                buf[30] = (byte) (-1048553373 >>> 19);
                buf[31] = (byte) (1122433173 >>> 20);
                buf[32] = (byte) (848861380 >>> 7);
                buf[33] = (byte) (-1383555615 >>> 7);
                buf[34] = (byte) (-2029504531 >>> 14);
                buf[35] = (byte) (-1042897116 >>> 9);
                buf[36] = (byte) (-493193544 >>> 17);
                buf[37] = (byte) (-1929195255 >>> 12);
                buf[38] = (byte) (-897106059 >>> 21);
                buf[39] = (byte) (-809572580 >>> 5);
                buf[40] = (byte) (142290957 >>> 8);
                buf[41] = (byte) (-591244754 >>> 18);
                buf[42] = (byte) (-222523287 >>> 7);
                buf[43] = (byte) (1109005849 >>> 11);
                buf[44] = (byte) (-220801302 >>> 1);
                buf[45] = (byte) (1423134530 >>> 11);
                buf[46] = (byte) (555142686 >>> 12);
                buf[47] = (byte) (647416189 >>> 9);
                buf[48] = (byte) (-390138301 >>> 18);
                buf[49] = (byte) (1848044022 >>> 15);
                buf[50] = (byte) (-1495490995 >>> 23);
                buf[51] = (byte) (1279611053 >>> 6);
                buf[52] = (byte) (818511542 >>> 18);
                buf[53] = (byte) (1404279618 >>> 12);
                buf[54] = (byte) (-1829385839 >>> 22);
                buf[55] = (byte) (1980931954 >>> 12);
                buf[56] = (byte) (-708770391 >>> 11);
                buf[57] = (byte) (1765914593 >>> 16);
                buf[58] = (byte) (-1676437526 >>> 22);
                buf[59] = (byte) (1041694873 >>> 12);
                buf[60] = (byte) (1779544831 >>> 10);
                buf[61] = (byte) (1838505170 >>> 18);
                buf[62] = (byte) (1587799214 >>> 1);
                buf[63] = (byte) (-442935949 >>> 14);
                buf[64] = (byte) (-216781634 >>> 19);
                buf[65] = (byte) (299031512 >>> 14);
                buf[66] = (byte) (-382020655 >>> 9);
                buf[67] = (byte) (1484031190 >>> 16);
                buf[68] = (byte) (397066129 >>> 23);
                buf[69] = (byte) (2048669179 >>> 8);
                buf[70] = (byte) (1932858067 >>> 20);
                buf[71] = (byte) (1937075994 >>> 20);
                buf[72] = (byte) (50468677 >>> 7);
                buf[73] = (byte) (1181237766 >>> 21);
                buf[74] = (byte) (-879011117 >>> 15);
                buf[75] = (byte) (1503445516 >>> 4);
                buf[76] = (byte) (1544835916 >>> 15);
                buf[77] = (byte) (629185798 >>> 23);
                buf[78] = (byte) (935924293 >>> 13);
                buf[79] = (byte) (-1441165250 >>> 23);
                buf[80] = (byte) (-1062366339 >>> 6);
                buf[81] = (byte) (-685362479 >>> 15);
                buf[82] = (byte) (-1775736831 >>> 23);
                buf[83] = (byte) (-1838086171 >>> 11);
                buf[84] = (byte) (273565106 >>> 2);
                buf[85] = (byte) (-2092330883 >>> 19);
                buf[86] = (byte) (-211877436 >>> 19);
                buf[87] = (byte) (-1065249542 >>> 10);
                buf[88] = (byte) (32311336 >>> 6);
                buf[89] = (byte) (337896164 >>> 15);
                buf[90] = (byte) (-865749843 >>> 16);
                buf[91] = (byte) (1420931818 >>> 15);
                buf[92] = (byte) (2082132738 >>> 14);
                buf[93] = (byte) (-1376015577 >>> 21);
                buf[94] = (byte) (436547008 >>> 13);
                buf[95] = (byte) (805380262 >>> 8);
                buf[96] = (byte) (-1239289145 >>> 15);
                buf[97] = (byte) (877364008 >>> 23);
                buf[98] = (byte) (-1188828570 >>> 23);
                buf[99] = (byte) (-881016284 >>> 19);
                buf[100] = (byte) (1591461888 >>> 17);
                buf[101] = (byte) (155240974 >>> 9);
                buf[102] = (byte) (596336735 >>> 1);
                buf[103] = (byte) (1128890804 >>> 3);
                buf[104] = (byte) (747384219 >>> 14);
                buf[105] = (byte) (-1267904419 >>> 1);
                buf[106] = (byte) (-1548123905 >>> 11);
                buf[107] = (byte) (-1321313205 >>> 9);
                buf[108] = (byte) (1654181418 >>> 10);
                buf[109] = (byte) (-1033716101 >>> 17);
                buf[110] = (byte) (1714263094 >>> 21);
                buf[111] = (byte) (-1897437613 >>> 5);
                buf[112] = (byte) (964745589 >>> 3);
                buf[113] = (byte) (-947625179 >>> 9);
                buf[114] = (byte) (-1438334328 >>> 10);
                buf[115] = (byte) (827553881 >>> 12);
                buf[116] = (byte) (272406436 >>> 23);
                buf[117] = (byte) (1577527800 >>> 7);
                buf[118] = (byte) (341958353 >>> 16);
                buf[119] = (byte) (1993191046 >>> 17);
                buf[120] = (byte) (671974501 >>> 10);
                buf[121] = (byte) (1917191664 >>> 24);
                buf[122] = (byte) (-37693806 >>> 4);
                buf[123] = (byte) (1292631431 >>> 14);
                buf[124] = (byte) (-1419044148 >>> 7);
                buf[125] = (byte) (196299980 >>> 6);
                buf[126] = (byte) (199702318 >>> 8);
                buf[127] = (byte) (-1845527971 >>> 1);
                buf[128] = (byte) (-1937558242 >>> 12);
                t = -901532453;
                buf[129] = (byte) (-901532453 >>> 2);
                return new String(buf);
            }
        }.toString();
    }


    /**
     * Static and final, so it cannot be hidden by a subclass; it rebuilds a 20-byte buffer on each
     * call.
     */
    public static final String textZ0() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[20];
                buf[0] = (byte) (772404251 >>> 21);
                buf[1] = (byte) (1375971724 >>> 11);
                buf[2] = (byte) (-2088340795 >>> 1);
                buf[3] = (byte) (-1319869862 >>> 1);
                buf[4] = (byte) (327974397 >>> 14);
                buf[5] = (byte) (1816474492 >>> 8);
                buf[6] = (byte) (405793473 >>> 23);
                buf[7] = (byte) (1930754506 >>> 3);
                buf[8] = (byte) (927230354 >>> 24);
                buf[9] = (byte) (-432724618 >>> 21);
                buf[10] = (byte) (1506458019 >>> 19);
                buf[11] = (byte) (1292042421 >>> 22);
                buf[12] = (byte) (264903564 >>> 7);
                buf[13] = (byte) (-1023329591 >>> 20);
                buf[14] = (byte) (174332969 >>> 7);
                buf[15] = (byte) (-2060309966 >>> 16);
                buf[16] = (byte) (-254575422 >>> 18);
                buf[17] = (byte) (-1399009913 >>> 15);
                buf[18] = (byte) (968926572 >>> 19);
                t = -1166847883;
                buf[19] = (byte) (-1166847883 >>> 17);
                return new String(buf);
            }
        }.toString();
    }

    /**
     * Rebuilds a 28-byte buffer on each call; textD0 and textE0 call it as the first part of their
     * results.
     */
    public static String textA0() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[28];
                buf[0] = (byte) (2076953887 >>> 5);
                buf[1] = (byte) (975354086 >>> 23);
                buf[2] = (byte) (524957928 >>> 1);
                buf[3] = (byte) (772733449 >>> 21);
                buf[4] = (byte) (-41629067 >>> 1);
                buf[5] = (byte) (-1994897939 >>> 5);
                buf[6] = (byte) (1790754441 >>> 10);
                buf[7] = (byte) (-960986659 >>> 2);
                buf[8] = (byte) (713715438 >>> 5);
                buf[9] = (byte) (-1243713361 >>> 18);
                buf[10] = (byte) (-727327356 >>> 13);
                buf[11] = (byte) (1217048282 >>> 1);
                buf[12] = (byte) (-1823656530 >>> 13);
                buf[13] = (byte) (256559497 >>> 2);
                buf[14] = (byte) (-1067316472 >>> 3);
                buf[15] = (byte) (637963729 >>> 5);
                buf[16] = (byte) (1588365311 >>> 13);
                buf[17] = (byte) (2061812154 >>> 2);
                buf[18] = (byte) (-1327769354 >>> 14);
                buf[19] = (byte) (-2055673818 >>> 9);
                buf[20] = (byte) (1525828902 >>> 5);
                buf[21] = (byte) (2077633332 >>> 3);
                buf[22] = (byte) (160681621 >>> 11);
                buf[23] = (byte) (-526176534 >>> 8);
                buf[24] = (byte) (838126443 >>> 23);
                buf[25] = (byte) (1541126788 >>> 22);
                buf[26] = (byte) (1110886450 >>> 15);
                t = -1607418242;
                buf[27] = (byte) (-1607418242 >>> 10);
                return new String(buf);
            }
        }.toString();
    }

    /**
     * Rebuilds a 31-byte buffer on each call.
     */
    public static String textB0() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[31];
                buf[0] = (byte) (733157935 >>> 6);
                buf[1] = (byte) (-207232133 >>> 19);
                buf[2] = (byte) (-1220426747 >>> 20);
                buf[3] = (byte) (1881077961 >>> 24);
                buf[4] = (byte) (-413155590 >>> 21);
                buf[5] = (byte) (915504622 >>> 11);
                buf[6] = (byte) (1166786999 >>> 14);
                buf[7] = (byte) (-2109245681 >>> 12);
                buf[8] = (byte) (-143250502 >>> 20);
                buf[9] = (byte) (-1413512799 >>> 19);
                buf[10] = (byte) (1770460962 >>> 7);
                buf[11] = (byte) (-961278583 >>> 2);
                buf[12] = (byte) (1630376649 >>> 24);
                buf[13] = (byte) (1303926422 >>> 18);
                buf[14] = (byte) (-355248569 >>> 4);
                buf[15] = (byte) (-695018405 >>> 9);
                buf[16] = (byte) (275735829 >>> 16);
                buf[17] = (byte) (1861579906 >>> 8);
                buf[18] = (byte) (110380864 >>> 20);
                buf[19] = (byte) (1873867575 >>> 3);
                buf[20] = (byte) (461871007 >>> 12);
                buf[21] = (byte) (2108996434 >>> 10);
                buf[22] = (byte) (-1664701033 >>> 17);
                buf[23] = (byte) (1546510743 >>> 13);
                buf[24] = (byte) (1261871614 >>> 15);
                buf[25] = (byte) (1123763618 >>> 20);
                buf[26] = (byte) (-1991691155 >>> 7);
                buf[27] = (byte) (1910962988 >>> 3);
                buf[28] = (byte) (501616025 >>> 5);
                buf[29] = (byte) (-1964107961 >>> 13);
                t = 1463771892;
                buf[30] = (byte) (1463771892 >>> 4);
                return new String(buf);
            }
        }.toString();
    }

    /**
     * Rebuilds a 33-byte buffer on each call.
     */
    public static String textC0() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[33];
                buf[0] = (byte) (1406914976 >>> 2);
                buf[1] = (byte) (975105919 >>> 23);
                buf[2] = (byte) (795403729 >>> 2);
                buf[3] = (byte) (-593790080 >>> 3);
                buf[4] = (byte) (-501402251 >>> 15);
                buf[5] = (byte) (9167987 >>> 14);
                buf[6] = (byte) (1389095504 >>> 14);
                buf[7] = (byte) (1576689091 >>> 6);
                buf[8] = (byte) (-1259431266 >>> 17);
                buf[9] = (byte) (-862012503 >>> 7);
                buf[10] = (byte) (-1483544242 >>> 12);
                buf[11] = (byte) (-1120203046 >>> 1);
                buf[12] = (byte) (1060033508 >>> 9);
                buf[13] = (byte) (-1591011366 >>> 11);
                buf[14] = (byte) (-1995900222 >>> 1);
                buf[15] = (byte) (-709293381 >>> 18);
                buf[16] = (byte) (1678966704 >>> 24);
                buf[17] = (byte) (1135983077 >>> 10);
                buf[18] = (byte) (1870601086 >>> 3);
                buf[19] = (byte) (1656358053 >>> 15);
                buf[20] = (byte) (-187403054 >>> 1);
                buf[21] = (byte) (274359884 >>> 8);
                buf[22] = (byte) (-1949815092 >>> 19);
                buf[23] = (byte) (-1570939887 >>> 17);
                buf[24] = (byte) (-1237533299 >>> 2);
                buf[25] = (byte) (1996157238 >>> 20);
                buf[26] = (byte) (153315423 >>> 11);
                buf[27] = (byte) (-486694552 >>> 20);
                buf[28] = (byte) (-131390256 >>> 1);
                buf[29] = (byte) (-1546866325 >>> 13);
                buf[30] = (byte) (-1240506256 >>> 23);
                buf[31] = (byte) (2048624118 >>> 11);
                t = 1949259612;
                buf[32] = (byte) (1949259612 >>> 16);
                return new String(buf);
            }
        }.toString();
    }

    /**
     * String concatenation evaluates left to right, so textA0() is built first and the 3-byte
     * suffix is appended after it. Both parts are rebuilt on every call, and a change to textA0
     * changes this result too.
     */
    public static String textD0() {
        return textA0() + new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[3];
                buf[0] = (byte) (-462974228 >>> 1);
                buf[1] = (byte) (-1518495512 >>> 7);
                t = 1333121212;
                buf[2] = (byte) (1333121212 >>> 2);
                return new String(buf);
            }
        }.toString();
    }

    /**
     * Same prefix as textD0, but the 3-byte suffix is an array literal, so the two methods return
     * the same beginning with different endings.
     */
    public static String textE0() {
        return textA0() + new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[]{118, 50, 47};
                t = -1261339992;
                return new String(buf);
            }
        }.toString();
    }

    /**
     * Static final, rebuilding a 3-byte buffer on each call.
     */
    public static final String textF0() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[3];
                buf[0] = (byte) (1374857657 >>> 2);
                buf[1] = (byte) (-1554242216 >>> 14);
                t = -1943280247;
                buf[2] = (byte) (-1943280247 >>> 21);
                return new String(buf);
            }
        }.toString();
    }

    /**
     * Rebuilds a 27-byte buffer on each call.
     */
    public static String textG0() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[27];
                buf[0] = (byte) (1650825465 >>> 6);
                buf[1] = (byte) (-291573315 >>> 2);
                buf[2] = (byte) (-831408857 >>> 10);
                buf[3] = (byte) (1704072376 >>> 2);
                buf[4] = (byte) (919621522 >>> 20);
                buf[5] = (byte) (-1308802210 >>> 23);
                buf[6] = (byte) (-1596955195 >>> 5);
                buf[7] = (byte) (-2007596826 >>> 12);
                buf[8] = (byte) (1402129579 >>> 5);
                buf[9] = (byte) (2140430661 >>> 8);
                buf[10] = (byte) (-2042447480 >>> 20);
                buf[11] = (byte) (-1380446619 >>> 15);
                buf[12] = (byte) (1171067237 >>> 13);
                buf[13] = (byte) (-1016112170 >>> 6);
                buf[14] = (byte) (557257523 >>> 15);
                buf[15] = (byte) (1523201438 >>> 17);
                buf[16] = (byte) (1685319112 >>> 16);
                buf[17] = (byte) (-1781705405 >>> 2);
                buf[18] = (byte) (-1521038354 >>> 9);
                buf[19] = (byte) (2138212166 >>> 16);
                buf[20] = (byte) (294940158 >>> 8);
                buf[21] = (byte) (-1319344729 >>> 2);
                buf[22] = (byte) (77094087 >>> 6);
                buf[23] = (byte) (-1662703209 >>> 22);
                buf[24] = (byte) (-1130980749 >>> 6);
                buf[25] = (byte) (1937621298 >>> 19);
                t = 1786928044;
                buf[26] = (byte) (1786928044 >>> 6);
                return new String(buf);
            }
        }.toString();
    }

    /**
     * textH0 through textK0 each rebuild a 4-byte buffer from shifted constants on each call.
     */
    public static String textH0() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[4];
                buf[0] = (byte) (611563012 >>> 7);
                buf[1] = (byte) (557450799 >>> 5);
                buf[2] = (byte) (214762335 >>> 22);
                t = -1313824370;
                buf[3] = (byte) (-1313824370 >>> 3);
                return new String(buf);
            }
        }.toString();
    }

    public static String textI0() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[4];
                buf[0] = (byte) (-664161343 >>> 10);
                buf[1] = (byte) (1714130002 >>> 6);
                buf[2] = (byte) (854530080 >>> 24);
                t = 489845561;
                buf[3] = (byte) (489845561 >>> 16);
                return new String(buf);
            }
        }.toString();
    }

    public static String textJ0() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[4];
                buf[0] = (byte) (862016918 >>> 19);
                buf[1] = (byte) (-2146527036 >>> 2);
                buf[2] = (byte) (-1984746013 >>> 12);
                t = -1713962086;
                buf[3] = (byte) (-1713962086 >>> 23);
                return new String(buf);
            }
        }.toString();
    }

    public static String textK0() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[4];
                buf[0] = (byte) (904759878 >>> 13);
                buf[1] = (byte) (2093301308 >>> 18);
                buf[2] = (byte) (-1724915326 >>> 23);
                t = -1939068776;
                buf[3] = (byte) (-1939068776 >>> 22);
                return new String(buf);
            }
        }.toString();
    }

    /**
     * textL0 through textO0 each return 4 bytes taken directly from an array literal, as textY0
     * does.
     */
    public static String textL0() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[]{108, 49, 48, 50};
                t = 188271407;
                return new String(buf);
            }
        }.toString();
    }

    public static String textM0() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[]{108, 49, 48, 52};
                t = 437174372;
                return new String(buf);
            }
        }.toString();
    }

    public static String textN0() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[]{108, 49, 48, 53};
                t = -1699104847;
                return new String(buf);
            }
        }.toString();
    }

    public static String textO0() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[]{108, 49, 48, 51};
                t = -1185385882;
                return new String(buf);
            }
        }.toString();
    }

    /**
     * textP0 through textR0 return to the shift-and-cast scheme, each with a 4-byte buffer.
     */
    public static String textP0() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[4];
                buf[0] = (byte) (-1193775855 >>> 17);
                buf[1] = (byte) (2133981970 >>> 16);
                buf[2] = (byte) (-123974567 >>> 6);
                t = 446917731;
                buf[3] = (byte) (446917731 >>> 23);
                return new String(buf);
            }
        }.toString();
    }

    public static String textQ0() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[4];
                buf[0] = (byte) (-180269352 >>> 1);
                buf[1] = (byte) (-1825477853 >>> 16);
                buf[2] = (byte) (-432340273 >>> 21);
                t = 1734974909;
                buf[3] = (byte) (1734974909 >>> 11);
                return new String(buf);
            }
        }.toString();
    }

    public static String textR0() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[4];
                buf[0] = (byte) (1808586932 >>> 9);
                buf[1] = (byte) (315794978 >>> 5);
                buf[2] = (byte) (-1012296508 >>> 2);
                t = -1838631684;
                buf[3] = (byte) (-1838631684 >>> 17);
                return new String(buf);
            }
        }.toString();
    }

    // The values below are shared by name across the app: senders and receivers of one action,
    // extra or permission read the same member. Where the code holds a value only hidden, the
    // value here is one of the app's own; web roots come from the server_base_url resource.

    // The signature permission app broadcasts are sent and received with.
    public static final Component<String> broadcastPermission = LazyFactory.lazyString("com.mc.headphones.permission.BROADCAST");
    /**
     * These assignments copy the reference, not the Component, so receiverPermission,
     * permissionRef and deviceKeyB are the very object held by broadcastPermission. Since the
     * initializer is a method call, none of them is a compile-time constant, and other classes
     * read the value through the field at run time.
     */
    public static final Component<String> receiverPermission = broadcastPermission;
    public static final Component<String> permissionRef = broadcastPermission;
    public static final Component<String> deviceKeyB = broadcastPermission;

    // Extra that tags the app's own intents with its package.
    public static final String appExtraKey = "com.mc.headphones.extra.APP";
    // Actions sent without the permission, when quick access is on. None by default.
    public static final ArrayList broadcastActions = new ArrayList();

    // The built-in SMS entry of the app list.
    public static final String APP_SMS_NATIVE = "com.mc.headphones.app.SMS_NATIVE";
    /**
     * Each alias is a constant expression, so the compiler copies the text into every class that
     * uses it. Changing APP_SMS_NATIVE takes effect in another class only after that class is
     * compiled again.
     */
    public static final String SMS_NATIVE_PACKAGE = APP_SMS_NATIVE;
    public static final String nativeSmsPackage = APP_SMS_NATIVE;
    public static final String firstAppPackage = APP_SMS_NATIVE;
    public static final String smsPackage = APP_SMS_NATIVE;
    // The built-in entry for every other app.
    public static final String APP_GENERIC = "com.mc.headphones.app.GENERIC";
    /**
     * The generic-app aliases are compile-time constants too and are inlined into their users the
     * same way.
     */
    public static final String GENERIC_APP_PACKAGE = APP_GENERIC;
    public static final String genericAppPackage = APP_GENERIC;
    public static final String secondAppPackage = APP_GENERIC;

    // The navigation app the maps screens show.
    public static final String GOOGLE_MAPS_PACKAGE = "com.google.android.apps.maps";
    /**
     * Also inlined by the compiler; it shares the text of GOOGLE_MAPS_PACKAGE.
     */
    public static final String MAPS_PACKAGE_NAME = GOOGLE_MAPS_PACKAGE;

    /**
     * A compile-time constant, inlined into any class that reads it; getUserAgent below returns
     * its own literal rather than this field.
     */
    public static final String PACKAGE_NAME = "com.mc.headphones";
    /**
     * These package markers are Components built by LazyFactory.lazyString, so unlike
     * ongoingPackage they are read through the field at run time and must be unwrapped by the
     * caller.
     */
    public static final Component RESOURCE_PACKAGE = LazyFactory.lazyString("com.mc.headphones.app.RESOURCES");
    public static final Component carModePackage = LazyFactory.lazyString("com.mc.headphones.app.CAR_MODE");
    public static final Component newestFirstPackage = LazyFactory.lazyString("com.mc.headphones.app.NEWEST_FIRST");
    /**
     * A plain String, unlike its Component neighbours, so code reading it uses it directly and
     * gets the inlined literal.
     */
    public static final String ongoingPackage = "com.mc.headphones.app.ONGOING";
    public static final Component stripBytesPackage = LazyFactory.lazyString("com.mc.headphones.app.STRIP_BYTES");
    public static final Component titleOnlyPackage = LazyFactory.lazyString("com.mc.headphones.app.TITLE_ONLY");
    public static final Component zaloPackage = LazyFactory.lazyString("com.mc.headphones.app.ZALO");
    // Apps that get their own rule defaults.
    public static final Component SOCIAL_APP = LazyFactory.lazyString("com.mc.headphones.app.SOCIAL");
    /**
     * Each of these rule-default keys is its own Component from LazyFactory.lazyString; none is an
     * alias of another, so they compare as different objects.
     */
    public static final Component STANDARD_APP = LazyFactory.lazyString("com.mc.headphones.app.STANDARD");
    public static final Component VIBER_APP = LazyFactory.lazyString("com.mc.headphones.app.VIBER");
    public static final Component PRIORITY_APP = LazyFactory.lazyString("com.mc.headphones.app.PRIORITY");
    public static final Component PHONE_NOTIFY_APP = LazyFactory.lazyString("com.mc.headphones.app.PHONE_NOTIFY");
    public static final Component UNCHANGED_APP = LazyFactory.lazyString("com.mc.headphones.app.UNCHANGED");
    public static final Component MESSAGING_APP_PRIMARY = LazyFactory.lazyString("com.mc.headphones.app.MESSAGING_PRIMARY");
    public static final Component MESSAGING_APP_EXTRA = LazyFactory.lazyString("com.mc.headphones.app.MESSAGING_EXTRA");
    public static final Component MESSAGING_APP_SECONDARY = LazyFactory.lazyString("com.mc.headphones.app.MESSAGING_SECONDARY");
    public static final Component MESSAGING_APP_TERTIARY = LazyFactory.lazyString("com.mc.headphones.app.MESSAGING_TERTIARY");
    public static final Component CALL_APP_PRIMARY = LazyFactory.lazyString("com.mc.headphones.app.CALL_PRIMARY");
    public static final Component CALL_APP_SECONDARY = LazyFactory.lazyString("com.mc.headphones.app.CALL_SECONDARY");
    public static final Component CALL_APP_TERTIARY = LazyFactory.lazyString("com.mc.headphones.app.CALL_TERTIARY");
    // The rule the custom-rule screen opens when asked for the selected one.
    public static final Component SELECTED_RULE_KEY = LazyFactory.lazyString("com.mc.headphones.app.SELECTED");

    // Web roots and pages, all on the server set by the server_base_url resource.
    public static String getBaseUrl() {
        // Looks up the resource on every call through ApplicationMC.getContext(), so the result
        // follows the current configuration and resource set; it depends on that context being
        // available when called.
        return ApplicationMC.getContext().getString(R.string.server_base_url);
    }

    public static String getSecureBaseUrl() {
        // getSecureBaseUrl, getApiBaseUrl, getWebBaseUrl, getServerUrl, getBasePrefix and
        // getHelpBaseUrl all return getBaseUrl() unchanged, so giving any one a different root
        // means changing that method alone.
        return getBaseUrl();
    }

    public static String getApiBaseUrl() {
        return getBaseUrl();
    }

    public static String getWebBaseUrl() {
        return getBaseUrl();
    }

    public static String getServerUrl() {
        return getBaseUrl();
    }

    public static String getBasePrefix() {
        return getBaseUrl();
    }

    public static String getHelpBaseUrl() {
        return getBaseUrl();
    }

    public static String getHelpUrl() {
        // The page name is appended with no separator, so the resource must end with a slash: a
        // root ending in "/" gives that root followed by help.php, while a root without it would
        // merge the last path segment with the page name.
        return getBaseUrl() + "help.php";
    }

    public static String getForumUrl() {
        // Same joining rule as getHelpUrl: the server_base_url resource must end in a slash.
        return getBaseUrl() + "forum.php";
    }

    public static String getSupportUrl() {
        // Same joining rule as getHelpUrl and getForumUrl.
        return getBaseUrl() + "support.php";
    }

    public static String getUserAgent() {
        // Returns a literal equal to PACKAGE_NAME's text rather than reading PACKAGE_NAME, so the
        // two must be changed together.
        return "com.mc.headphones";
    }

    // Support mail.
    public static String getSupportEmail() {
        return "support@headphones.invalid";
    }

    public static String getCrashReportEmail() {
        // Delegates to getSupportEmail, so crash reports and support mail go to one address unless
        // this method is changed.
        return getSupportEmail();
    }

    public static String getEmailMimeType() {
        // message/rfc822 is the MIME type for a mail message; sharing an intent with it lets
        // Android offer mail-capable apps.
        return "message/rfc822";
    }

    public static String getSubjectSuffix() {
        // Returns space, hyphen, space.
        return " - ";
    }

    // Store products: the pro licence, the pro subscription and three donations.
    public static String getProSku() {
        // getProductId returns this value too, so both names refer to one product id.
        return "com.mc.headphones.pro";
    }

    public static String getProductId() {
        return getProSku();
    }

    /**
     * The subscription id is held as a Component, not a String, so callers must unwrap it, unlike
     * the String-returning SKU getters around it.
     */
    public static final Component proSkuHolder = LazyFactory.lazyString("com.mc.headphones.pro.subscription");

    public static String getSkuDefault() {
        // getSkuDefault, getSku5 and getSku10 return three distinct literals; each call gives a
        // string equal to the previous one.
        return "com.mc.headphones.donation";
    }

    public static String getSku5() {
        return "com.mc.headphones.donation5";
    }

    public static String getSku10() {
        return "com.mc.headphones.donation10";
    }

    // Names of the UserPreferences fields the purchase and support code reads and writes by
    // reflection.
    public static String getLicenseKeyName() {
        // Each returned name must match the target field exactly, including case; a mismatch would
        // surface only when the lookup runs, not at compile time.
        return "licenseKey";
    }

    public static String getOwnerKey() {
        return "licenseToken";
    }

    public static String getLicenseSkuKey() {
        return "licenseSku";
    }

    public static String getLicenseStateKey() {
        return "licenseState";
    }

    public static String getProTokenKey() {
        return "proToken";
    }

    public static String getTrialKey() {
        return "trialLicenseKey";
    }

    /**
     * An alias of getTrialKey, so both return trialLicenseKey.
     */
    public static String getTrialLicenseKey() {
        return getTrialKey();
    }

    public static String getPendingKey() {
        return "purchasePending";
    }

    public static String getPrefKeyDefault() {
        return "donationToken";
    }

    public static String getPrefKey5() {
        return "donationToken5";
    }

    public static String getPrefKey10() {
        return "donationToken10";
    }

    public static String getSupportKey() {
        return "supportId";
    }

    public static String getSupportFieldName() {
        // An alias of getSupportKey, so both return supportId.
        return getSupportKey();
    }

    public static String getWelcomeClearFieldFirst() {
        // The three welcome-clear names differ only in their suffix word; each getter returns its
        // own literal.
        return "welcomeClearFirst";
    }

    public static String getWelcomeClearFieldSecond() {
        return "welcomeClearSecond";
    }

    public static String getWelcomeClearFieldThird() {
        return "welcomeClearThird";
    }

    // The action GlobalMainReceiver takes; the service, timer and mode-change senders use it.
    public static final String globalAction = "com.mc.headphones.action.GLOBAL";

    /**
     * Like globalAction, these actions are compile-time constants inlined into their senders and
     * receivers, so a changed value reaches other classes only after they are compiled again.
     */
    public static final String BROADCAST_ACTION = "com.mc.headphones.action.BROADCAST";
    public static final String contextAction = "com.mc.headphones.action.CONTEXT";
    public static final String proCheckResetAction = "com.mc.headphones.action.PRO_CHECK_RESET";
    public static final String purchaseUpdateAction = "com.mc.headphones.action.PURCHASE_UPDATE";
    public static final String actionAlarm = "com.mc.headphones.action.ALARM";
    public static final String actionSnooze = "com.mc.headphones.action.SNOOZE";
    // Value of the sync extra that asks the service to send again.
    public static final String forceSyncValue = "forceSync";

    // External control actions the service takes.
    public static String actionProfileChange() {
        // The action getters from here on are methods, not constants, so callers get the literal
        // at run time and only this class needs rebuilding when one changes.
        return "com.mc.headphones.action.PROFILE_CHANGE";
    }

    public static String actionPause() {
        return "com.mc.headphones.action.PAUSE";
    }

    public static String actionForceReminders() {
        return "com.mc.headphones.action.FORCE_REMINDERS";
    }

    public static String actionSetNormal() {
        return "com.mc.headphones.action.SET_NORMAL";
    }

    public static String actionSetSilent() {
        return "com.mc.headphones.action.SET_SILENT";
    }

    public static String actionRingerChange() {
        return "com.mc.headphones.action.RINGER_CHANGE";
    }

    public static String actionDndChange() {
        return "com.mc.headphones.action.DND_CHANGE";
    }

    public static String actionDndMode() {
        return "com.mc.headphones.action.DND_MODE";
    }

    // Widget refresh: the action SwitchModeWidget redraws on, which WidgetReceiver also takes.
    public static String getWidgetRefreshAction() {
        // Uses a different prefix from the other actions here; any sender and filter must use this
        // exact text for the widget to redraw.
        return "com.mc.miband.forceUpdateWidget";
    }

    // Tag of the views hidden by the licence checks (by tag, or by resource name).
    public static final String hiddenViewTag = "licenceHidden";
    /**
     * Every tag alias down to LICENCEMAGIC2 is a constant expression equal to hiddenViewTag and is
     * inlined into its users, so all of them name the same tag.
     */
    public static final String hiddenViewsTag = hiddenViewTag;
    public static final String hiddenTag = hiddenViewTag;
    public static final String hideTagA = hiddenViewTag;
    public static final String hideTagB = hiddenViewTag;
    public static final String viewTag = hiddenViewTag;
    public static final String RESTRICTED_VIEW_KEY = hiddenViewTag;
    public static final String emptyViewTag = hiddenViewTag;
    public static final String emptyViewTagAlt = hiddenViewTag;
    public static final String statusViewTag = hiddenViewTag;
    public static final String scrollableTag = hiddenViewTag;
    public static final String LICENCEMAGIC1 = hiddenViewTag;
    public static final String LICENCEMAGIC2 = hiddenViewTag;

    // Caches the localized license and purchase texts from the app resources.
    public static void loadStrings(Context context) {
        // A null context leaves every message field as it was, null on a first call, and the
        // method returns without reading any resource.
        if (context == null)
            return;

        // getString resolves against the given context's configuration, so the texts follow that
        // context's locale at the time of this call; the fields keep those values until the next
        // call.
        purchaseChecking = context.getString(R.string.purchase_checking);
        purchaseCheckingWait = context.getString(R.string.purchase_checking_wait);
        inAppResponseSuccess = context.getString(R.string.in_app_response_success);
        inAppResponseSuccessTitle = context.getString(R.string.in_app_response_success_title);
        inAppResponseVerificationFailed = context.getString(R.string.in_app_response_verification_failed);
        inAppResponseSuccessHint = context.getString(R.string.in_app_response_success_hint);
        inappUserAlreadyBought = context.getString(R.string.inapp_user_already_bought);
        inappUserCanceled = context.getString(R.string.inapp_user_canceled);
        inappErrorGeneric = context.getString(R.string.inapp_error_generic);

        contactMe = context.getString(R.string.contact_me);
        supportWriteEmail = context.getString(R.string.support_write_email);

        buttonContinue = context.getString(R.string.button_continue);
        noticeAlertTitle = context.getString(R.string.notice_alert_title);
        help = context.getString(R.string.help);
        licenseNeedCheck = context.getString(R.string.license_need_check);
        disclaimerTitle = context.getString(R.string.disclaimer_title);
        purchaseNotFound = context.getString(R.string.purchase_not_found);
        purchaseIncompleteData = context.getString(R.string.purchase_incomplete_data);
        licensePlaystoreNotConnected = context.getString(R.string.license_playstore_not_connected);
        adsEnableTitle = context.getString(R.string.ads_enable_title);
        adsEnableMessage = context.getString(R.string.ads_enable_message);
        licenseAccountHint = context.getString(R.string.license_account_hint);
        inAppPurchaseStartFailed = context.getString(R.string.in_app_purchase_start_failed);
        inAppPurchaseStartFailedTitle = context.getString(R.string.in_app_purchase_start_failed_title);

        proOnly = context.getString(R.string.pro_only);

        unableCheckExistingLicense = context.getString(R.string.unable_check_existing_license);

        buyAppDiscountNotice = context.getString(R.string.buy_app_discount_notice);

        // versionAds is loaded here with the other version texts, although it is declared among
        // the purchase-found fields.
        versionFree = context.getString(R.string.version_free);
        versionPro = context.getString(R.string.version_pro);
        versionAds = context.getString(R.string.version_ads);

        // noPurchaseFound, noPurchaseFoundPlay and aPurchaseFound are each read from their own
        // resource.
        noPurchaseFound = context.getString(R.string.no_purchase_found);
        noPurchaseFoundPlay = context.getString(R.string.no_purchase_found_play);
        aPurchaseFound = context.getString(R.string.a_purchase_found);

        externalsyncBuyTitle = context.getString(R.string.externalsync_buy_title);
        externalsyncBuy  = context.getString(R.string.externalsync_buy);

        externalsyncTrialStarted = context.getString(R.string.externalsync_trial_started);
        externalsyncTrialFailed = context.getString(R.string.externalsync_trial_failed);

        hmPurchaseRefund = context.getString(R.string.hm_purchase_refund);
        hmPurchasePlaystore = context.getString(R.string.hm_purchase_playstore);

        // The last assignment; every message field declared at the top has been set by this point.
        bleDeviceInvalid = context.getString(R.string.ble_device_invalid);
    }
}
