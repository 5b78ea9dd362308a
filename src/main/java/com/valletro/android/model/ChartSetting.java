/*
 * Holds chart-editing state as plain fields with matching getters and setters and no logic of its
 * own, so every read returns exactly what the last setter stored, or the Java default of 0, false
 * or null before any set. The fields come in three parallel groups, unsuffixed, Us and Sh. Each
 * group has main-chart and three sub-chart selected types, portrait and landscape period and type
 * selections, a selected stock string, a landscape volume flag and four parameter tables. A lone
 * Sz field carries only a selected stock. Nothing links the groups, so a caller must read from the
 * same group it wrote to.
 */
package com.valletro.android.model;

public class ChartSetting {

    /**
     * 此Model, 儲存chart parameter及其他chart設定property
     */

    private int mSelectedIndex;//指出那個button box 正被選擇

    /**
     * Each selected-type field defaults to 0 and accepts any int through its setter; no range
     * check ties it to the row count of the parameter tables below.
     */
    private int mMainChartSelectedType;// 正被編輯大圖的種類
    private int mSubChart1SelectedType;// 正被編輯小圖的種類
    private int mSubChart2SelectedType;// 正被編輯小圖的種類
    private int mSubChart3SelectedType;// 正被編輯小圖的種類

    /**
     * Portrait and landscape selections are stored separately, so changing one orientation leaves
     * the other's period and type untouched.
     */
    private int mPortraitSelectedPeriodType;
    private int mPortraitSelectedType;
    /**
     * Null until setSelectedStockId is called, so readers must allow for null.
     */
    private String mSelectedStockId;

    private int mLandscapeSelectedPeriodType;
    private int mLandscapeSelectedType;
    /**
     * Defaults to false; in each group only the landscape side has a volume flag, and portrait has
     * none.
     */
    private boolean mLandscapeVolume;

    /**
     * Only the outer level is allocated here: six null rows, each of which needs its own String[]
     * before an element can be read or written, or a NullPointerException follows.
     */
    private String[][] mMainChartPara = new String[6][];//用來儲存大圖每一個種類的參數值
    /**
     * Fourteen null rows, a separate array from mSubChart2Para and mSubChart3Para even though all
     * three start with the same shape.
     */
    private String[][] mSubChart1Para = new String[14][];//用來儲存小圖每一個種類的參數值
    private String[][] mSubChart2Para = new String[14][];//用來儲存小圖每一個種類的參數值
    private String[][] mSubChart3Para = new String[14][];//用來儲存小圖每一個種類的參數值


    //美股的
    private int mMainChartSelectedTypeUs;//正被編輯大圖的種類
    /**
     * The Us group mirrors the unsuffixed fields one to one, with its own defaults of 0, false and
     * null, so a value set in one group never shows in the other.
     */
    private int mSubChart1SelectedTypeUs;//正被編輯小圖的種類
    private int mSubChart2SelectedTypeUs;//正被編輯小圖的種類
    private int mSubChart3SelectedTypeUs;//正被編輯小圖的種類

    /**
     * The Us portrait and landscape selections are likewise independent of each other and of the
     * unsuffixed ones.
     */
    private int mPortraitSelectedPeriodTypeUs;
    private int mPortraitSelectedTypeUs;

    /**
     * Named without the Id ending used by mSelectedStockId, so a search for that ending misses
     * this field and its Sh and Sz counterparts.
     */
    private String mSelectedStockUs;
    private int mLandscapeSelectedPeriodTypeUs;
    private int mLandscapeSelectedTypeUs;

    /**
     * Defaults to false apart from mLandscapeVolume, so turning one on leaves the other off.
     */
    private boolean mLandscapeVolumeUs;

    /**
     * Same six-row and fourteen-row outer shapes as the unsuffixed tables, each a separate array
     * object with null rows.
     */
    private String[][] mMainChartParaUs = new String[6][];//用來儲存大圖每一個種類的參數值
    private String[][] mSubChart1ParaUs = new String[14][];//用來儲存小圖每一個種類的參數值
    private String[][] mSubChart2ParaUs = new String[14][];//用來儲存小圖每一個種類的參數值
    private String[][] mSubChart3ParaUs = new String[14][];//用來儲存小圖每一個種類的參數值


    /**
     * The Sh group is another one-to-one copy of the field set with separate storage.
     */
    private int mMainChartSelectedTypeSh;//正被編輯大圖的種類
    private int mSubChart1SelectedTypeSh;//正被編輯小圖的種類
    private int mSubChart2SelectedTypeSh;//正被編輯小圖的種類
    private int mSubChart3SelectedTypeSh;//正被編輯小圖的種類

    private int mPortraitSelectedPeriodTypeSh;
    private int mPortraitSelectedTypeSh;

    private String mSelectedStockSh;
    private int mLandscapeSelectedPeriodTypeSh;
    private int mLandscapeSelectedTypeSh;

    private boolean mLandscapeVolumeSh;

    /**
     * The Sh tables are their own six-row and fourteen-row outer arrays, not shared with the
     * unsuffixed or Us tables.
     */
    private String[][] mMainChartParaSh = new String[6][];//用來儲存大圖每一個種類的參數值
    private String[][] mSubChart1ParaSh = new String[14][];//用來儲存小圖每一個種類的參數值
    private String[][] mSubChart2ParaSh = new String[14][];//用來儲存小圖每一個種類的參數值
    private String[][] mSubChart3ParaSh = new String[14][];//用來儲存小圖每一個種類的參數值

    /**
     * The Sz suffix has only this stock field; there are no Sz chart types, period selections,
     * volume flag or parameter tables.
     */
    private String mSelectedStockSz;


    /**
     * There is a single selected index for all groups; no Us or Sh version of it exists.
     */
    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
    }

    public int getMainChartSelectedType() {
        return mMainChartSelectedType;
    }

    public void setMainChartSelectedType(int mainChartSelectedType) {
        mMainChartSelectedType = mainChartSelectedType;
    }

    public int getSubChart1SelectedType() {
        return mSubChart1SelectedType;
    }

    public void setSubChart1SelectedType(int subChart1SelectedType) {
        mSubChart1SelectedType = subChart1SelectedType;
    }

    public int getSubChart2SelectedType() {
        return mSubChart2SelectedType;
    }

    public void setSubChart2SelectedType(int subChart2SelectedType) {
        mSubChart2SelectedType = subChart2SelectedType;
    }

    public int getSubChart3SelectedType() {
        return mSubChart3SelectedType;
    }

    public void setSubChart3SelectedType(int subChart3SelectedType) {
        mSubChart3SelectedType = subChart3SelectedType;
    }

    public int getPortraitSelectedPeriodType() {
        return mPortraitSelectedPeriodType;
    }

    public void setPortraitSelectedPeriodType(int portraitSelectedPeriodType) {
        mPortraitSelectedPeriodType = portraitSelectedPeriodType;
    }

    public int getPortraitSelectedType() {
        return mPortraitSelectedType;
    }

    public void setPortraitSelectedType(int portraitSelectedType) {
        mPortraitSelectedType = portraitSelectedType;
    }

    public String getSelectedStockId() {
        return mSelectedStockId;
    }

    /**
     * Stores the string as given, null included; nothing checks it against the Us, Sh or Sz stock
     * fields.
     */
    public void setSelectedStockId(String selectedStockId) {
        mSelectedStockId = selectedStockId;
    }

    public int getLandscapeSelectedPeriodType() {
        return mLandscapeSelectedPeriodType;
    }

    public void setLandscapeSelectedPeriodType(int landscapeSelectedPeriodType) {
        mLandscapeSelectedPeriodType = landscapeSelectedPeriodType;
    }

    public int getLandscapeSelectedType() {
        return mLandscapeSelectedType;
    }

    public void setLandscapeSelectedType(int landscapeSelectedType) {
        mLandscapeSelectedType = landscapeSelectedType;
    }

    public boolean isLandscapeVolume() {
        return mLandscapeVolume;
    }

    public void setLandscapeVolume(boolean landscapeVolume) {
        mLandscapeVolume = landscapeVolume;
    }

    /**
     * Returns the field's own array, so writing into the returned rows changes this setting
     * without any setter call.
     */
    public String[][] getMainChartPara() {
        return mMainChartPara;
    }

    /**
     * Swaps in the caller's array as is, so its length may differ from the default six rows, and
     * later edits the caller makes to it show up here.
     */
    public void setMainChartPara(String[][] mainChartPara) {
        mMainChartPara = mainChartPara;
    }

    public String[][] getSubChart1Para() {
        return mSubChart1Para;
    }

    public void setSubChart1Para(String[][] subChart1Para) {
        mSubChart1Para = subChart1Para;
    }

    public String[][] getSubChart2Para() {
        return mSubChart2Para;
    }

    public void setSubChart2Para(String[][] subChart2Para) {
        mSubChart2Para = subChart2Para;
    }

    public String[][] getSubChart3Para() {
        return mSubChart3Para;
    }

    public void setSubChart3Para(String[][] subChart3Para) {
        mSubChart3Para = subChart3Para;
    }

    /**
     * The Us getters and setters read and write only the Us fields; calling the unsuffixed ones
     * leaves these unchanged.
     */
    public int getMainChartSelectedTypeUs() {
        return mMainChartSelectedTypeUs;
    }

    public void setMainChartSelectedTypeUs(int mainChartSelectedTypeUs) {
        mMainChartSelectedTypeUs = mainChartSelectedTypeUs;
    }

    public int getSubChart1SelectedTypeUs() {
        return mSubChart1SelectedTypeUs;
    }

    public void setSubChart1SelectedTypeUs(int subChart1SelectedTypeUs) {
        mSubChart1SelectedTypeUs = subChart1SelectedTypeUs;
    }

    public int getSubChart2SelectedTypeUs() {
        return mSubChart2SelectedTypeUs;
    }

    public void setSubChart2SelectedTypeUs(int subChart2SelectedTypeUs) {
        mSubChart2SelectedTypeUs = subChart2SelectedTypeUs;
    }

    public int getSubChart3SelectedTypeUs() {
        return mSubChart3SelectedTypeUs;
    }

    public void setSubChart3SelectedTypeUs(int subChart3SelectedTypeUs) {
        mSubChart3SelectedTypeUs = subChart3SelectedTypeUs;
    }

    public int getPortraitSelectedPeriodTypeUs() {
        return mPortraitSelectedPeriodTypeUs;
    }

    public void setPortraitSelectedPeriodTypeUs(int portraitSelectedPeriodTypeUs) {
        mPortraitSelectedPeriodTypeUs = portraitSelectedPeriodTypeUs;
    }

    public int getPortraitSelectedTypeUs() {
        return mPortraitSelectedTypeUs;
    }

    public void setPortraitSelectedTypeUs(int portraitSelectedTypeUs) {
        mPortraitSelectedTypeUs = portraitSelectedTypeUs;
    }

    public String getSelectedStockUs() {
        return mSelectedStockUs;
    }

    public void setSelectedStockUs(String selectedStockUs) {
        mSelectedStockUs = selectedStockUs;
    }

    public int getLandscapeSelectedPeriodTypeUs() {
        return mLandscapeSelectedPeriodTypeUs;
    }

    public void setLandscapeSelectedPeriodTypeUs(int landscapeSelectedPeriodTypeUs) {
        mLandscapeSelectedPeriodTypeUs = landscapeSelectedPeriodTypeUs;
    }

    public int getLandscapeSelectedTypeUs() {
        return mLandscapeSelectedTypeUs;
    }

    public void setLandscapeSelectedTypeUs(int landscapeSelectedTypeUs) {
        mLandscapeSelectedTypeUs = landscapeSelectedTypeUs;
    }

    public boolean isLandscapeVolumeUs() {
        return mLandscapeVolumeUs;
    }

    public void setLandscapeVolumeUs(boolean landscapeVolumeUs) {
        mLandscapeVolumeUs = landscapeVolumeUs;
    }

    /**
     * Like the unsuffixed getters, this returns the stored array itself.
     */
    public String[][] getMainChartParaUs() {
        return mMainChartParaUs;
    }

    public void setMainChartParaUs(String[][] mainChartParaUs) {
        mMainChartParaUs = mainChartParaUs;
    }

    public String[][] getSubChart1ParaUs() {
        return mSubChart1ParaUs;
    }

    public void setSubChart1ParaUs(String[][] subChart1ParaUs) {
        mSubChart1ParaUs = subChart1ParaUs;
    }

    public String[][] getSubChart2ParaUs() {
        return mSubChart2ParaUs;
    }

    public void setSubChart2ParaUs(String[][] subChart2ParaUs) {
        mSubChart2ParaUs = subChart2ParaUs;
    }

    public String[][] getSubChart3ParaUs() {
        return mSubChart3ParaUs;
    }

    public void setSubChart3ParaUs(String[][] subChart3ParaUs) {
        mSubChart3ParaUs = subChart3ParaUs;
    }

    public int getMainChartSelectedTypeSh() {
        return mMainChartSelectedTypeSh;
    }

    public void setMainChartSelectedTypeSh(int mainChartSelectedTypeSh) {
        mMainChartSelectedTypeSh = mainChartSelectedTypeSh;
    }

    public int getSubChart1SelectedTypeSh() {
        return mSubChart1SelectedTypeSh;
    }

    public void setSubChart1SelectedTypeSh(int subChart1SelectedTypeSh) {
        mSubChart1SelectedTypeSh = subChart1SelectedTypeSh;
    }

    public int getSubChart2SelectedTypeSh() {
        return mSubChart2SelectedTypeSh;
    }

    public void setSubChart2SelectedTypeSh(int subChart2SelectedTypeSh) {
        mSubChart2SelectedTypeSh = subChart2SelectedTypeSh;
    }

    public int getSubChart3SelectedTypeSh() {
        return mSubChart3SelectedTypeSh;
    }

    public void setSubChart3SelectedTypeSh(int subChart3SelectedTypeSh) {
        mSubChart3SelectedTypeSh = subChart3SelectedTypeSh;
    }

    public int getPortraitSelectedPeriodTypeSh() {
        return mPortraitSelectedPeriodTypeSh;
    }

    public void setPortraitSelectedPeriodTypeSh(int portraitSelectedPeriodTypeSh) {
        mPortraitSelectedPeriodTypeSh = portraitSelectedPeriodTypeSh;
    }

    public int getPortraitSelectedTypeSh() {
        return mPortraitSelectedTypeSh;
    }

    public void setPortraitSelectedTypeSh(int portraitSelectedTypeSh) {
        mPortraitSelectedTypeSh = portraitSelectedTypeSh;
    }

    public String getSelectedStockSh() {
        return mSelectedStockSh;
    }

    public void setSelectedStockSh(String selectedStockSh) {
        mSelectedStockSh = selectedStockSh;
    }

    public int getLandscapeSelectedPeriodTypeSh() {
        return mLandscapeSelectedPeriodTypeSh;
    }

    public void setLandscapeSelectedPeriodTypeSh(int landscapeSelectedPeriodTypeSh) {
        mLandscapeSelectedPeriodTypeSh = landscapeSelectedPeriodTypeSh;
    }

    public int getLandscapeSelectedTypeSh() {
        return mLandscapeSelectedTypeSh;
    }

    public void setLandscapeSelectedTypeSh(int landscapeSelectedTypeSh) {
        mLandscapeSelectedTypeSh = landscapeSelectedTypeSh;
    }

    public boolean isLandscapeVolumeSh() {
        return mLandscapeVolumeSh;
    }

    public void setLandscapeVolumeSh(boolean landscapeVolumeSh) {
        mLandscapeVolumeSh = landscapeVolumeSh;
    }

    public String[][] getMainChartParaSh() {
        return mMainChartParaSh;
    }

    /**
     * A null argument is stored and is then returned by getMainChartParaSh.
     */
    public void setMainChartParaSh(String[][] mainChartParaSh) {
        mMainChartParaSh = mainChartParaSh;
    }

    public String[][] getSubChart1ParaSh() {
        return mSubChart1ParaSh;
    }

    public void setSubChart1ParaSh(String[][] subChart1ParaSh) {
        mSubChart1ParaSh = subChart1ParaSh;
    }

    public String[][] getSubChart2ParaSh() {
        return mSubChart2ParaSh;
    }

    public void setSubChart2ParaSh(String[][] subChart2ParaSh) {
        mSubChart2ParaSh = subChart2ParaSh;
    }

    public String[][] getSubChart3ParaSh() {
        return mSubChart3ParaSh;
    }

    public void setSubChart3ParaSh(String[][] subChart3ParaSh) {
        mSubChart3ParaSh = subChart3ParaSh;
    }

    /**
     * Returns null until setSelectedStockSz is called.
     */
    public String getSelectedStockSz() {
        return mSelectedStockSz;
    }

    public void setSelectedStockSz(String selectedStockSz) {
        mSelectedStockSz = selectedStockSz;
    }
}
