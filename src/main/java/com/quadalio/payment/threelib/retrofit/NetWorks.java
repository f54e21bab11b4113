/*
 * Wraps one Retrofit service in static methods. Each public method copies its params with body,
 * calls the matching interface method to get a cold Observable, and hands it to setSubscribe.
 * setSubscribe subscribes at once, sending the request on the io scheduler and delivering the
 * answer on the main thread. The service proxy is built once during class initialization and is
 * the only shared state, and each method returns the caller's own observer, which also serves as
 * the cancel handle.
 */
package com.quadalio.payment.threelib.retrofit;

import com.quadalio.payment.common.bean.CommonData;
import com.quadalio.payment.common.bean.GetClientPrivateKeyBean;
import com.quadalio.payment.common.bean.H5Response;
import com.quadalio.payment.common.bean.ImageLIstBean;
import com.quadalio.payment.threelib.retrofit.utils.RetrofitUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every call is POST &lt;api base&gt;&lt;method name&gt; with the params as a JSON body ({} for null); the
 * headers token, userType and deviceNo come from OkHttp3Utils.getJFOkHttpClients(). The answer is
 * the CommonData envelope (data SM2-encrypted), except uploadImages, GetClientPrivateKey and
 * h5auth, which answer their own beans in the clear.
 */
public class NetWorks {

    /**
     * Created during class initialization from the Retrofit instance that getFJRetrofits returns,
     * and every wrapper below shares this one proxy. If building it throws, the first use of
     * NetWorks fails with an ExceptionInInitializerError.
     */
    protected static final NetService service = RetrofitUtils.getInstance().getFJRetrofits().create(NetService.class);

    /**
     * Private, so endpoints are reached only through the static wrappers. To add an endpoint,
     * declare an annotated method here returning Observable of the answer type, then add a wrapper
     * that passes body(params) to setSubscribe.
     */
    private interface NetService {
        @POST("accfee")
        Observable<CommonData> accfee(@Body Map<String, Object> params);

        @POST("AccInfoQuery")
        Observable<CommonData> AccInfoQuery(@Body Map<String, Object> params);

        @POST("AccInfoUpdateA")
        Observable<CommonData> AccInfoUpdateA(@Body Map<String, Object> params);

        @POST("AccInfoUpdateB")
        Observable<CommonData> AccInfoUpdateB(@Body Map<String, Object> params);

        @POST("AccInfoUpdateC")
        Observable<CommonData> AccInfoUpdateC(@Body Map<String, Object> params);

        @POST("accountBalance")
        Observable<CommonData> accountBalance(@Body Map<String, Object> params);

        @POST("addBankCard")
        Observable<CommonData> addBankCard(@Body Map<String, Object> params);

        @POST("addPolicy")
        Observable<CommonData> addPolicy(@Body Map<String, Object> params);

        @POST("agencyTransDetailInfo")
        Observable<CommonData> agencyTransDetailInfo(@Body Map<String, Object> params);

        @POST("agentDetail")
        Observable<CommonData> agentDetail(@Body Map<String, Object> params);

        @POST("allowEnterCount")
        Observable<CommonData> allowEnterCount(@Body Map<String, Object> params);

        @POST("AuditAccountRetCommitA")
        Observable<CommonData> AuditAccountRetCommitA(@Body Map<String, Object> params);

        @POST("AuditAccountRetCommitB")
        Observable<CommonData> AuditAccountRetCommitB(@Body Map<String, Object> params);

        @POST("AuditAccountRetCommitC")
        Observable<CommonData> AuditAccountRetCommitC(@Body Map<String, Object> params);

        @POST("AuditAccountRetQuery")
        Observable<CommonData> AuditAccountRetQuery(@Body Map<String, Object> params);

        @POST("AuthorityInfo")
        Observable<CommonData> AuthorityInfo(@Body Map<String, Object> params);

        @POST("BankCardAuth")
        Observable<CommonData> BankCardAuth(@Body Map<String, Object> params);

        @POST("BankCardAuthCardPack")
        Observable<CommonData> BankCardAuthCardPack(@Body Map<String, Object> params);

        @POST("BankCardAuthSMS")
        Observable<CommonData> BankCardAuthSMS(@Body Map<String, Object> params);

        @POST("banktype")
        Observable<CommonData> banktype(@Body Map<String, Object> params);

        @POST("bindMerchantQrCode")
        Observable<CommonData> bindMerchantQrCode(@Body Map<String, Object> params);

        @POST("branchDetail")
        Observable<CommonData> branchDetail(@Body Map<String, Object> params);

        @POST("businessLicenseUpdate")
        Observable<CommonData> businessLicenseUpdate(@Body Map<String, Object> params);

        @POST("Cash")
        Observable<CommonData> Cash(@Body Map<String, Object> params);

        @POST("certReplace")
        Observable<CommonData> certReplace(@Body Map<String, Object> params);

        @POST("changeSettleBankCard")
        Observable<CommonData> changeSettleBankCard(@Body Map<String, Object> params);

        @POST("changeTelephone")
        Observable<CommonData> changeTelephone(@Body Map<String, Object> params);

        @POST("channelList")
        Observable<CommonData> channelList(@Body Map<String, Object> params);

        @POST("channelMcc")
        Observable<CommonData> channelMcc(@Body Map<String, Object> params);

        @POST("chlMerchBaseInfUpdate")
        Observable<CommonData> chlMerchBaseInfUpdate(@Body Map<String, Object> params);

        @POST("chnMerchImageSupplyUpload")
        Observable<CommonData> chnMerchImageSupplyUpload(@Body Map<String, Object> params);

        @POST("city")
        Observable<CommonData> city(@Body Map<String, Object> params);

        @POST("comparison")
        Observable<CommonData> comparison(@Body Map<String, Object> params);

        @POST("completeImageInfo")
        Observable<CommonData> completeImageInfo(@Body Map<String, Object> params);

        @POST("contractGene")
        Observable<CommonData> contractGene(@Body Map<String, Object> params);

        @POST("country")
        Observable<CommonData> country(@Body Map<String, Object> params);

        @POST("cumulateLimitDetail")
        Observable<CommonData> cumulateLimitDetail(@Body Map<String, Object> params);

        @POST("D0QuotaRules")
        Observable<CommonData> D0QuotaRules(@Body Map<String, Object> params);

        @POST("dayCountTransList")
        Observable<CommonData> dayCountTransList(@Body Map<String, Object> params);

        @POST("defaultSettleCard")
        Observable<CommonData> defaultSettleCard(@Body Map<String, Object> params);

        @POST("deleteBankCard")
        Observable<CommonData> deleteBankCard(@Body Map<String, Object> params);

        @POST("DelUndersignCard")
        Observable<CommonData> DelUndersignCard(@Body Map<String, Object> params);

        @POST("downloadContractEasy")
        Observable<CommonData> downloadContractEasy(@Body Map<String, Object> params);

        @POST("dyjPayApplyContact")
        Observable<CommonData> dyjPayApplyContact(@Body Map<String, Object> params);

        @POST("dyjPayOpenChn")
        Observable<CommonData> dyjPayOpenChn(@Body Map<String, Object> params);

        @POST("editBankCard")
        Observable<CommonData> editBankCard(@Body Map<String, Object> params);

        @POST("EditCompanySettlementCard")
        Observable<CommonData> EditCompanySettlementCard(@Body Map<String, Object> params);

        @POST("editMerchantQrCode")
        Observable<CommonData> editMerchantQrCode(@Body Map<String, Object> params);

        @POST("editPayMethod")
        Observable<CommonData> editPayMethod(@Body Map<String, Object> params);

        @POST("editPolicy")
        Observable<CommonData> editPolicy(@Body Map<String, Object> params);

        @POST("enterMaterialBind")
        Observable<CommonData> enterMaterialBind(@Body Map<String, Object> params);

        @POST("enterMaterialList")
        Observable<CommonData> enterMaterialList(@Body Map<String, Object> params);

        @POST("enterpriseAuth")
        Observable<CommonData> enterpriseAuth(@Body Map<String, Object> params);

        @POST("existChlAuditIngRecord")
        Observable<CommonData> existChlAuditIngRecord(@Body Map<String, Object> params);

        @POST("faceAuthApply")
        Observable<CommonData> faceAuthApply(@Body Map<String, Object> params);

        @POST("faceAuthResultQuery")
        Observable<CommonData> faceAuthResultQuery(@Body Map<String, Object> params);

        @POST("feeQrCodMainScan")
        Observable<CommonData> feeQrCodMainScan(@Body Map<String, Object> params);

        /**
         * fileUpload and UploadFile are different paths that share one shape. Both send a JSON
         * body built from a map, not a multipart request.
         */
        @POST("fileUpload")
        Observable<CommonData> fileUpload(@Body Map<String, Object> params);

        @POST("FindNewestVersion")
        Observable<CommonData> FindNewestVersion(@Body Map<String, Object> params);

        @POST("findPolicyPage")
        Observable<CommonData> findPolicyPage(@Body Map<String, Object> params);

        @POST("genProtocol")
        Observable<CommonData> genProtocol(@Body Map<String, Object> params);

        @POST("genProtocolEasy")
        Observable<CommonData> genProtocolEasy(@Body Map<String, Object> params);

        @POST("getBankTypeCodeList")
        Observable<CommonData> getBankTypeCodeList(@Body Map<String, Object> params);

        /**
         * One of the three methods whose answer is not CommonData. The converter must produce a
         * GetClientPrivateKeyBean here, and the wrapper's observer carries that type.
         */
        @POST("GetClientPrivateKey")
        Observable<GetClientPrivateKeyBean> GetClientPrivateKey(@Body Map<String, Object> params);

        @POST("getExtendCodeLink")
        Observable<CommonData> getExtendCodeLink(@Body Map<String, Object> params);

        @POST("getMerchantAuthQrCodeImg")
        Observable<CommonData> getMerchantAuthQrCodeImg(@Body Map<String, Object> params);

        @POST("getMerchAudInfo")
        Observable<CommonData> getMerchAudInfo(@Body Map<String, Object> params);

        @POST("getOrgUserInfo")
        Observable<CommonData> getOrgUserInfo(@Body Map<String, Object> params);

        @POST("getServiceOrderDetail")
        Observable<CommonData> getServiceOrderDetail(@Body Map<String, Object> params);

        @POST("getServiceOrderList")
        Observable<CommonData> getServiceOrderList(@Body Map<String, Object> params);

        @POST("getSubOrgList")
        Observable<CommonData> getSubOrgList(@Body Map<String, Object> params);

        @POST("GetToken")
        Observable<CommonData> GetToken(@Body Map<String, Object> params);

        @POST("getWithdrawLimit")
        Observable<CommonData> getWithdrawLimit(@Body Map<String, Object> params);

        /**
         * Its answer is parsed as H5Response. A body that does not fit that type reaches the
         * observer as onError.
         */
        @POST("h5auth")
        Observable<H5Response> h5auth(@Body Map<String, Object> params);

        @POST("hkpayCommitChlSettleCard")
        Observable<CommonData> hkpayCommitChlSettleCard(@Body Map<String, Object> params);

        @POST("hkpayFetchChlSettleCards")
        Observable<CommonData> hkpayFetchChlSettleCards(@Body Map<String, Object> params);

        @POST("hkpayOpenChannel")
        Observable<CommonData> hkpayOpenChannel(@Body Map<String, Object> params);

        @POST("hkpayResubmitUnionReport")
        Observable<CommonData> hkpayResubmitUnionReport(@Body Map<String, Object> params);

        @POST("hkrtPayOpenChn")
        Observable<CommonData> hkrtPayOpenChn(@Body Map<String, Object> params);

        @POST("kdbCompanyReject")
        Observable<CommonData> kdbCompanyReject(@Body Map<String, Object> params);

        @POST("listOwnerPolicy")
        Observable<CommonData> listOwnerPolicy(@Body Map<String, Object> params);

        @POST("listTransLimit")
        Observable<CommonData> listTransLimit(@Body Map<String, Object> params);

        @POST("lklpayApplyContract")
        Observable<CommonData> lklpayApplyContract(@Body Map<String, Object> params);

        @POST("lklpayChangeSettleMethod")
        Observable<CommonData> lklpayChangeSettleMethod(@Body Map<String, Object> params);

        @POST("lklpayDownloadContract")
        Observable<CommonData> lklpayDownloadContract(@Body Map<String, Object> params);

        @POST("lklpayOpenChn")
        Observable<CommonData> lklpayOpenChn(@Body Map<String, Object> params);

        @POST("loginAgency")
        Observable<CommonData> loginAgency(@Body Map<String, Object> params);

        @POST("loginBinding")
        Observable<CommonData> loginBinding(@Body Map<String, Object> params);

        @POST("LoginPost")
        Observable<CommonData> LoginPost(@Body Map<String, Object> params);

        @POST("MagneticCardAuthorityController")
        Observable<CommonData> MagneticCardAuthorityController(@Body Map<String, Object> params);

        @POST("MagneticCardAuthorityControllerAuthorityConfirm")
        Observable<CommonData> MagneticCardAuthorityControllerAuthorityConfirm(@Body Map<String, Object> params);

        @POST("mccbigclass")
        Observable<CommonData> mccbigclass(@Body Map<String, Object> params);

        @POST("merchantCancelApply")
        Observable<CommonData> merchantCancelApply(@Body Map<String, Object> params);

        @POST("merchantCancelStatus")
        Observable<CommonData> merchantCancelStatus(@Body Map<String, Object> params);

        @POST("merchantCount")
        Observable<CommonData> merchantCount(@Body Map<String, Object> params);

        @POST("merchantList")
        Observable<CommonData> merchantList(@Body Map<String, Object> params);

        @POST("merchantRateList")
        Observable<CommonData> merchantRateList(@Body Map<String, Object> params);

        @POST("MerchantsTerminalQuery")
        Observable<CommonData> MerchantsTerminalQuery(@Body Map<String, Object> params);

        @POST("merchatReport")
        Observable<CommonData> merchatReport(@Body Map<String, Object> params);

        @POST("merchRateDetail")
        Observable<CommonData> merchRateDetail(@Body Map<String, Object> params);

        @POST("monthCount")
        Observable<CommonData> monthCount(@Body Map<String, Object> params);

        @POST("monthCountTransList")
        Observable<CommonData> monthCountTransList(@Body Map<String, Object> params);

        @POST("monthDayCountTransList")
        Observable<CommonData> monthDayCountTransList(@Body Map<String, Object> params);

        @POST("OCRbankcard")
        Observable<CommonData> OCRbankcard(@Body Map<String, Object> params);

        @POST("ocrBankCardUpload")
        Observable<CommonData> ocrBankCardUpload(@Body Map<String, Object> params);

        @POST("ocrBankCardUploadexpiredDate")
        Observable<CommonData> ocrBankCardUploadexpiredDate(@Body Map<String, Object> params);

        @POST("OCRbusinessLicense")
        Observable<CommonData> OCRbusinessLicense(@Body Map<String, Object> params);

        @POST("OCRidcard")
        Observable<CommonData> OCRidcard(@Body Map<String, Object> params);

        @POST("ocrIdCardUpload")
        Observable<CommonData> ocrIdCardUpload(@Body Map<String, Object> params);

        @POST("openAccountEasy")
        Observable<CommonData> openAccountEasy(@Body Map<String, Object> params);

        /**
         * openChannel, openChannelSave, openChannelV1 and openChannelV2 share one signature but
         * post to four distinct paths. Choosing among them is left to the caller.
         */
        @POST("openChannel")
        Observable<CommonData> openChannel(@Body Map<String, Object> params);

        @POST("openChannelSave")
        Observable<CommonData> openChannelSave(@Body Map<String, Object> params);

        @POST("openChannelV1")
        Observable<CommonData> openChannelV1(@Body Map<String, Object> params);

        @POST("openChannelV2")
        Observable<CommonData> openChannelV2(@Body Map<String, Object> params);

        @POST("orgUseraddAgent")
        Observable<CommonData> orgUseraddAgent(@Body Map<String, Object> params);

        @POST("orgUseraddBankCard")
        Observable<CommonData> orgUseraddBankCard(@Body Map<String, Object> params);

        @POST("orgUseraddBranch")
        Observable<CommonData> orgUseraddBranch(@Body Map<String, Object> params);

        @POST("orgUseragentInfoDetail")
        Observable<CommonData> orgUseragentInfoDetail(@Body Map<String, Object> params);

        @POST("orgUseragentPage")
        Observable<CommonData> orgUseragentPage(@Body Map<String, Object> params);

        @POST("orgUserbankCardFindPage")
        Observable<CommonData> orgUserbankCardFindPage(@Body Map<String, Object> params);

        @POST("orgUserChangeTelephone")
        Observable<CommonData> orgUserChangeTelephone(@Body Map<String, Object> params);

        @POST("orgUserDetail")
        Observable<CommonData> orgUserDetail(@Body Map<String, Object> params);

        @POST("orgUsereditBankCard")
        Observable<CommonData> orgUsereditBankCard(@Body Map<String, Object> params);

        @POST("orgUserMessageAnnounce")
        Observable<CommonData> orgUserMessageAnnounce(@Body Map<String, Object> params);

        @POST("orgUsermonthDayCountList")
        Observable<CommonData> orgUsermonthDayCountList(@Body Map<String, Object> params);

        @POST("orgUserprofitRewardBalance")
        Observable<CommonData> orgUserprofitRewardBalance(@Body Map<String, Object> params);

        @POST("orgUserrateList")
        Observable<CommonData> orgUserrateList(@Body Map<String, Object> params);

        @POST("orgUserregionPage")
        Observable<CommonData> orgUserregionPage(@Body Map<String, Object> params);

        @POST("orgUserrejectEditAgent")
        Observable<CommonData> orgUserrejectEditAgent(@Body Map<String, Object> params);

        @POST("orgUserResetPassword")
        Observable<CommonData> orgUserResetPassword(@Body Map<String, Object> params);

        @POST("orgUserselectTransProfitCount")
        Observable<CommonData> orgUserselectTransProfitCount(@Body Map<String, Object> params);

        @POST("orgUserSetGestruePassword")
        Observable<CommonData> orgUserSetGestruePassword(@Body Map<String, Object> params);

        @POST("orgUsersummary")
        Observable<CommonData> orgUsersummary(@Body Map<String, Object> params);

        @POST("orgUserUpdatePassword")
        Observable<CommonData> orgUserUpdatePassword(@Body Map<String, Object> params);

        @POST("ownerRateList")
        Observable<CommonData> ownerRateList(@Body Map<String, Object> params);

        @POST("pageBankLimit")
        Observable<CommonData> pageBankLimit(@Body Map<String, Object> params);

        @POST("pageMerchant")
        Observable<CommonData> pageMerchant(@Body Map<String, Object> params);

        @POST("pageSnQrcode")
        Observable<CommonData> pageSnQrcode(@Body Map<String, Object> params);

        @POST("payOrgList")
        Observable<CommonData> payOrgList(@Body Map<String, Object> params);

        @POST("portraitAuthentication")
        Observable<CommonData> portraitAuthentication(@Body Map<String, Object> params);

        @POST("portraitLegal")
        Observable<CommonData> portraitLegal(@Body Map<String, Object> params);

        @POST("professionBigclass")
        Observable<CommonData> professionBigclass(@Body Map<String, Object> params);

        @POST("professionSubclass")
        Observable<CommonData> professionSubclass(@Body Map<String, Object> params);

        @POST("province")
        Observable<CommonData> province(@Body Map<String, Object> params);

        @POST("qrCodMainScan")
        Observable<CommonData> qrCodMainScan(@Body Map<String, Object> params);

        @POST("qryEnterpriseInfo")
        Observable<CommonData> qryEnterpriseInfo(@Body Map<String, Object> params);

        @POST("QueryAccountWallet")
        Observable<CommonData> QueryAccountWallet(@Body Map<String, Object> params);

        @POST("queryAgreementStatusEasy")
        Observable<CommonData> queryAgreementStatusEasy(@Body Map<String, Object> params);

        @POST("QueryBankCard")
        Observable<CommonData> QueryBankCard(@Body Map<String, Object> params);

        @POST("queryChnMerchList")
        Observable<CommonData> queryChnMerchList(@Body Map<String, Object> params);

        @POST("queryExpenseDetails")
        Observable<CommonData> queryExpenseDetails(@Body Map<String, Object> params);

        @POST("queryImageList")
        Observable<CommonData> queryImageList(@Body Map<String, Object> params);

        @POST("queryIsArriveTwoFeeTime")
        Observable<CommonData> queryIsArriveTwoFeeTime(@Body Map<String, Object> params);

        @POST("queryListAnnounce")
        Observable<CommonData> queryListAnnounce(@Body Map<String, Object> params);

        @POST("queryLocationList")
        Observable<CommonData> queryLocationList(@Body Map<String, Object> params);

        @POST("queryMccList")
        Observable<CommonData> queryMccList(@Body Map<String, Object> params);

        @POST("queryMerch")
        Observable<CommonData> queryMerch(@Body Map<String, Object> params);

        @POST("queryMerchAbbrDetail")
        Observable<CommonData> queryMerchAbbrDetail(@Body Map<String, Object> params);

        @POST("queryMerchAbbrList")
        Observable<CommonData> queryMerchAbbrList(@Body Map<String, Object> params);

        @POST("queryMerchantDetail")
        Observable<CommonData> queryMerchantDetail(@Body Map<String, Object> params);

        @POST("queryMerchantList")
        Observable<CommonData> queryMerchantList(@Body Map<String, Object> params);

        @POST("queryMerchantQrCode")
        Observable<CommonData> queryMerchantQrCode(@Body Map<String, Object> params);

        @POST("queryPayMethod")
        Observable<CommonData> queryPayMethod(@Body Map<String, Object> params);

        @POST("queryStatus")
        Observable<CommonData> queryStatus(@Body Map<String, Object> params);

        @POST("queryTransRecord")
        Observable<CommonData> queryTransRecord(@Body Map<String, Object> params);

        @POST("queryTransRecordTotalAmount")
        Observable<CommonData> queryTransRecordTotalAmount(@Body Map<String, Object> params);

        @POST("queryWithdrawBalance")
        Observable<CommonData> queryWithdrawBalance(@Body Map<String, Object> params);

        @POST("QueryWithdrawDepositLimit")
        Observable<CommonData> QueryWithdrawDepositLimit(@Body Map<String, Object> params);

        @POST("queryWithdrawTransDetail")
        Observable<CommonData> queryWithdrawTransDetail(@Body Map<String, Object> params);

        @POST("queryWithdrawTransList")
        Observable<CommonData> queryWithdrawTransList(@Body Map<String, Object> params);

        @POST("rateIsExist")
        Observable<CommonData> rateIsExist(@Body Map<String, Object> params);

        @POST("register")
        Observable<CommonData> register(@Body Map<String, Object> params);

        @POST("rejectEdit")
        Observable<CommonData> rejectEdit(@Body Map<String, Object> params);

        @POST("reportauth")
        Observable<CommonData> reportauth(@Body Map<String, Object> params);

        @POST("resetPassword")
        Observable<CommonData> resetPassword(@Body Map<String, Object> params);

        @POST("reUnderSignInto")
        Observable<CommonData> reUnderSignInto(@Body Map<String, Object> params);

        @POST("salePageSel")
        Observable<CommonData> salePageSel(@Body Map<String, Object> params);

        @POST("sendsms")
        Observable<CommonData> sendsms(@Body Map<String, Object> params);

        @POST("sendSmsEasy")
        Observable<CommonData> sendSmsEasy(@Body Map<String, Object> params);

        @POST("setGestruePassword")
        Observable<CommonData> setGestruePassword(@Body Map<String, Object> params);

        @POST("settlementInfoAuth")
        Observable<CommonData> settlementInfoAuth(@Body Map<String, Object> params);

        @POST("settleTimeUp")
        Observable<CommonData> settleTimeUp(@Body Map<String, Object> params);

        @POST("signContractEasy")
        Observable<CommonData> signContractEasy(@Body Map<String, Object> params);

        @POST("signOrgList")
        Observable<CommonData> signOrgList(@Body Map<String, Object> params);

        @POST("signProtocol")
        Observable<CommonData> signProtocol(@Body Map<String, Object> params);

        @POST("SingleTransactionInfo")
        Observable<CommonData> SingleTransactionInfo(@Body Map<String, Object> params);

        @POST("subbank")
        Observable<CommonData> subbank(@Body Map<String, Object> params);

        @POST("subclass")
        Observable<CommonData> subclass(@Body Map<String, Object> params);

        @POST("submitBaseInfo")
        Observable<CommonData> submitBaseInfo(@Body Map<String, Object> params);

        @POST("submitEnterpriseInfo")
        Observable<CommonData> submitEnterpriseInfo(@Body Map<String, Object> params);

        @POST("supportChangeSettleCard")
        Observable<CommonData> supportChangeSettleCard(@Body Map<String, Object> params);

        @POST("swept")
        Observable<CommonData> swept(@Body Map<String, Object> params);

        @POST("syncMerchantRatePolicy")
        Observable<CommonData> syncMerchantRatePolicy(@Body Map<String, Object> params);

        @POST("syncPolicy")
        Observable<CommonData> syncPolicy(@Body Map<String, Object> params);

        @POST("toBeOpenChannelList")
        Observable<CommonData> toBeOpenChannelList(@Body Map<String, Object> params);

        @POST("TransactionQuery")
        Observable<CommonData> TransactionQuery(@Body Map<String, Object> params);

        @POST("TransactionUpdateT0")
        Observable<CommonData> TransactionUpdateT0(@Body Map<String, Object> params);

        @POST("transDetailInfo")
        Observable<CommonData> transDetailInfo(@Body Map<String, Object> params);

        @POST("transQuery")
        Observable<CommonData> transQuery(@Body Map<String, Object> params);

        @POST("transTotalAmount")
        Observable<CommonData> transTotalAmount(@Body Map<String, Object> params);

        @POST("unionMccByMicro")
        Observable<CommonData> unionMccByMicro(@Body Map<String, Object> params);

        @POST("updatePassword")
        Observable<CommonData> updatePassword(@Body Map<String, Object> params);

        @POST("upgradeApply")
        Observable<CommonData> upgradeApply(@Body Map<String, Object> params);

        @POST("UploadFile")
        Observable<CommonData> UploadFile(@Body Map<String, Object> params);

        @POST("uploadImages")
        Observable<ImageLIstBean> uploadImages(@Body Map<String, Object> params);

        @POST("userInfo")
        Observable<CommonData> userInfo(@Body Map<String, Object> params);

        @POST("waitToWithdrawPayList")
        Observable<CommonData> waitToWithdrawPayList(@Body Map<String, Object> params);

        @POST("waitToWithdrawTransSummaryList")
        Observable<CommonData> waitToWithdrawTransSummaryList(@Body Map<String, Object> params);

        @POST("walletWithdraw")
        Observable<CommonData> walletWithdraw(@Body Map<String, Object> params);

        @POST("WithdrawalFeeCalculation")
        Observable<CommonData> WithdrawalFeeCalculation(@Body Map<String, Object> params);

        @POST("withdrawDepositNew")
        Observable<CommonData> withdrawDepositNew(@Body Map<String, Object> params);

        @POST("withdrawListPage")
        Observable<CommonData> withdrawListPage(@Body Map<String, Object> params);

        @POST("withdrawListTotal")
        Observable<CommonData> withdrawListTotal(@Body Map<String, Object> params);

        @POST("withdrawTransSummaryList")
        Observable<CommonData> withdrawTransSummaryList(@Body Map<String, Object> params);

        @POST("xfyPayFetchContactPreviewUrl")
        Observable<CommonData> xfyPayFetchContactPreviewUrl(@Body Map<String, Object> params);

        @POST("xfyPaySendSmsCode")
        Observable<CommonData> xfyPaySendSmsCode(@Body Map<String, Object> params);

        @POST("xfyPaySupplySignContract")
        Observable<CommonData> xfyPaySupplySignContract(@Body Map<String, Object> params);

        @POST("xmeasyApplyContact")
        Observable<CommonData> xmeasyApplyContact(@Body Map<String, Object> params);

        @POST("xmeasyOpenChn")
        Observable<CommonData> xmeasyOpenChn(@Body Map<String, Object> params);

        @POST("xyfPayOpenChn")
        Observable<CommonData> xyfPayOpenChn(@Body Map<String, Object> params);

        @POST("yearMonthCountList")
        Observable<CommonData> yearMonthCountList(@Body Map<String, Object> params);

        @POST("yspayApplyContact")
        Observable<CommonData> yspayApplyContact(@Body Map<String, Object> params);

        @POST("yspayOpenChn")
        Observable<CommonData> yspayOpenChn(@Body Map<String, Object> params);
    }

    /**
     * Like every wrapper below, this starts the request before it returns. body copies params, the
     * proxy builds the Observable on the caller's thread, and setSubscribe subscribes the given
     * observer. The return value is that same observer, so calling dispose() on it cancels the
     * HTTP call and suppresses its callbacks.
     */
    public static DisposableObserver<CommonData> accfee(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.accfee(body(params)), observer);
    }

    /**
     * Null params are allowed and send an empty JSON object, because body turns null into a new
     * empty map. A null observer is not allowed, since subscribeWith rejects null.
     */
    public static DisposableObserver<CommonData> AccInfoQuery(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.AccInfoQuery(body(params)), observer);
    }

    /**
     * The caller's map is copied before the request is built. Changing or reusing the map after
     * this returns does not alter what is sent.
     */
    public static DisposableObserver<CommonData> AccInfoUpdateA(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.AccInfoUpdateA(body(params)), observer);
    }

    public static DisposableObserver<CommonData> AccInfoUpdateB(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.AccInfoUpdateB(body(params)), observer);
    }

    public static DisposableObserver<CommonData> AccInfoUpdateC(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.AccInfoUpdateC(body(params)), observer);
    }

    /**
     * Returns at once on the calling thread. The answer arrives later on the main thread, either
     * as onNext followed by onComplete, or as onError alone.
     */
    public static DisposableObserver<CommonData> accountBalance(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.accountBalance(body(params)), observer);
    }

    /**
     * Each call needs a new observer instance. A DisposableObserver accepts only one subscription,
     * so one already used for an earlier request cannot receive this answer.
     */
    public static DisposableObserver<CommonData> addBankCard(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.addBankCard(body(params)), observer);
    }

    public static DisposableObserver<CommonData> addPolicy(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.addPolicy(body(params)), observer);
    }

    public static DisposableObserver<CommonData> agencyTransDetailInfo(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.agencyTransDetailInfo(body(params)), observer);
    }

    public static DisposableObserver<CommonData> agentDetail(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.agentDetail(body(params)), observer);
    }

    public static DisposableObserver<CommonData> allowEnterCount(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.allowEnterCount(body(params)), observer);
    }

    public static DisposableObserver<CommonData> AuditAccountRetCommitA(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.AuditAccountRetCommitA(body(params)), observer);
    }

    public static DisposableObserver<CommonData> AuditAccountRetCommitB(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.AuditAccountRetCommitB(body(params)), observer);
    }

    public static DisposableObserver<CommonData> AuditAccountRetCommitC(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.AuditAccountRetCommitC(body(params)), observer);
    }

    public static DisposableObserver<CommonData> AuditAccountRetQuery(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.AuditAccountRetQuery(body(params)), observer);
    }

    public static DisposableObserver<CommonData> AuthorityInfo(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.AuthorityInfo(body(params)), observer);
    }

    /**
     * Nothing in this chain retries. A network failure or a non-2xx status reaches onError once,
     * and any time limit comes from the HTTP client behind the Retrofit instance.
     */
    public static DisposableObserver<CommonData> BankCardAuth(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.BankCardAuth(body(params)), observer);
    }

    public static DisposableObserver<CommonData> BankCardAuthCardPack(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.BankCardAuthCardPack(body(params)), observer);
    }

    /**
     * Calls made back to back run in parallel on the io pool, so their answers can arrive in
     * either order. When one request needs another's result, start the second from the first
     * observer's onNext.
     */
    public static DisposableObserver<CommonData> BankCardAuthSMS(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.BankCardAuthSMS(body(params)), observer);
    }

    public static DisposableObserver<CommonData> banktype(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.banktype(body(params)), observer);
    }

    public static DisposableObserver<CommonData> bindMerchantQrCode(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.bindMerchantQrCode(body(params)), observer);
    }

    public static DisposableObserver<CommonData> branchDetail(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.branchDetail(body(params)), observer);
    }

    public static DisposableObserver<CommonData> businessLicenseUpdate(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.businessLicenseUpdate(body(params)), observer);
    }

    /**
     * The observer's type must match the Observable's, here CommonData. If the answer cannot be
     * converted to CommonData, the parse exception goes to onError instead of onNext.
     */
    public static DisposableObserver<CommonData> Cash(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.Cash(body(params)), observer);
    }

    public static DisposableObserver<CommonData> certReplace(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.certReplace(body(params)), observer);
    }

    public static DisposableObserver<CommonData> changeSettleBankCard(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.changeSettleBankCard(body(params)), observer);
    }

    public static DisposableObserver<CommonData> changeTelephone(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.changeTelephone(body(params)), observer);
    }

    public static DisposableObserver<CommonData> channelList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.channelList(body(params)), observer);
    }

    public static DisposableObserver<CommonData> channelMcc(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.channelMcc(body(params)), observer);
    }

    /**
     * NetWorks keeps no state from any answer. Whatever onNext receives is only in the caller's
     * hands.
     */
    public static DisposableObserver<CommonData> chlMerchBaseInfUpdate(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.chlMerchBaseInfUpdate(body(params)), observer);
    }

    public static DisposableObserver<CommonData> chnMerchImageSupplyUpload(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.chnMerchImageSupplyUpload(body(params)), observer);
    }

    public static DisposableObserver<CommonData> city(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.city(body(params)), observer);
    }

    public static DisposableObserver<CommonData> comparison(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.comparison(body(params)), observer);
    }

    public static DisposableObserver<CommonData> completeImageInfo(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.completeImageInfo(body(params)), observer);
    }

    public static DisposableObserver<CommonData> contractGene(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.contractGene(body(params)), observer);
    }

    public static DisposableObserver<CommonData> country(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.country(body(params)), observer);
    }

    public static DisposableObserver<CommonData> cumulateLimitDetail(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.cumulateLimitDetail(body(params)), observer);
    }

    public static DisposableObserver<CommonData> D0QuotaRules(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.D0QuotaRules(body(params)), observer);
    }

    public static DisposableObserver<CommonData> dayCountTransList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.dayCountTransList(body(params)), observer);
    }

    public static DisposableObserver<CommonData> defaultSettleCard(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.defaultSettleCard(body(params)), observer);
    }

    /**
     * Disposing the returned observer after the request has reached the server only stops delivery
     * of the answer. Whatever the server already did is not undone.
     */
    public static DisposableObserver<CommonData> deleteBankCard(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.deleteBankCard(body(params)), observer);
    }

    public static DisposableObserver<CommonData> DelUndersignCard(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.DelUndersignCard(body(params)), observer);
    }

    public static DisposableObserver<CommonData> downloadContractEasy(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.downloadContractEasy(body(params)), observer);
    }

    public static DisposableObserver<CommonData> dyjPayApplyContact(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.dyjPayApplyContact(body(params)), observer);
    }

    public static DisposableObserver<CommonData> dyjPayOpenChn(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.dyjPayOpenChn(body(params)), observer);
    }

    public static DisposableObserver<CommonData> editBankCard(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.editBankCard(body(params)), observer);
    }

    public static DisposableObserver<CommonData> EditCompanySettlementCard(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.EditCompanySettlementCard(body(params)), observer);
    }

    public static DisposableObserver<CommonData> editMerchantQrCode(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.editMerchantQrCode(body(params)), observer);
    }

    public static DisposableObserver<CommonData> editPayMethod(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.editPayMethod(body(params)), observer);
    }

    /**
     * An empty map and null params produce the same empty JSON body. Omitting a field and passing
     * an empty map look identical to the server.
     */
    public static DisposableObserver<CommonData> editPolicy(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.editPolicy(body(params)), observer);
    }

    public static DisposableObserver<CommonData> enterMaterialBind(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.enterMaterialBind(body(params)), observer);
    }

    public static DisposableObserver<CommonData> enterMaterialList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.enterMaterialList(body(params)), observer);
    }

    public static DisposableObserver<CommonData> enterpriseAuth(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.enterpriseAuth(body(params)), observer);
    }

    public static DisposableObserver<CommonData> existChlAuditIngRecord(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.existChlAuditIngRecord(body(params)), observer);
    }

    public static DisposableObserver<CommonData> faceAuthApply(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.faceAuthApply(body(params)), observer);
    }

    public static DisposableObserver<CommonData> faceAuthResultQuery(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.faceAuthResultQuery(body(params)), observer);
    }

    public static DisposableObserver<CommonData> feeQrCodMainScan(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.feeQrCodMainScan(body(params)), observer);
    }

    /**
     * Uses the same JSON-map path as every other wrapper. No file part or content type is added
     * here.
     */
    public static DisposableObserver<CommonData> fileUpload(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.fileUpload(body(params)), observer);
    }

    public static DisposableObserver<CommonData> FindNewestVersion(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.FindNewestVersion(body(params)), observer);
    }

    public static DisposableObserver<CommonData> findPolicyPage(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.findPolicyPage(body(params)), observer);
    }

    public static DisposableObserver<CommonData> genProtocol(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.genProtocol(body(params)), observer);
    }

    public static DisposableObserver<CommonData> genProtocolEasy(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.genProtocolEasy(body(params)), observer);
    }

    public static DisposableObserver<CommonData> getBankTypeCodeList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.getBankTypeCodeList(body(params)), observer);
    }

    /**
     * The observer and the Observable are both typed with GetClientPrivateKeyBean. The generic
     * setSubscribe carries that type through, so a CommonData observer does not compile here.
     */
    public static DisposableObserver<GetClientPrivateKeyBean> GetClientPrivateKey(Map<String, ?> params, DisposableObserver<GetClientPrivateKeyBean> observer) {
        return setSubscribe(service.GetClientPrivateKey(body(params)), observer);
    }

    public static DisposableObserver<CommonData> getExtendCodeLink(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.getExtendCodeLink(body(params)), observer);
    }

    public static DisposableObserver<CommonData> getMerchantAuthQrCodeImg(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.getMerchantAuthQrCodeImg(body(params)), observer);
    }

    public static DisposableObserver<CommonData> getMerchAudInfo(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.getMerchAudInfo(body(params)), observer);
    }

    public static DisposableObserver<CommonData> getOrgUserInfo(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.getOrgUserInfo(body(params)), observer);
    }

    public static DisposableObserver<CommonData> getServiceOrderDetail(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.getServiceOrderDetail(body(params)), observer);
    }

    public static DisposableObserver<CommonData> getServiceOrderList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.getServiceOrderList(body(params)), observer);
    }

    public static DisposableObserver<CommonData> getSubOrgList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.getSubOrgList(body(params)), observer);
    }

    /**
     * This follows the same flow as the other CommonData wrappers. Nothing here keeps the answer
     * for later requests, so a caller that needs it again must hold on to it from onNext.
     */
    public static DisposableObserver<CommonData> GetToken(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.GetToken(body(params)), observer);
    }

    public static DisposableObserver<CommonData> getWithdrawLimit(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.getWithdrawLimit(body(params)), observer);
    }

    /**
     * Follows the same flow with H5Response as the element type. Only the parsed shape of the
     * answer differs from the CommonData wrappers.
     */
    public static DisposableObserver<H5Response> h5auth(Map<String, ?> params, DisposableObserver<H5Response> observer) {
        return setSubscribe(service.h5auth(body(params)), observer);
    }

    public static DisposableObserver<CommonData> hkpayCommitChlSettleCard(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.hkpayCommitChlSettleCard(body(params)), observer);
    }

    public static DisposableObserver<CommonData> hkpayFetchChlSettleCards(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.hkpayFetchChlSettleCards(body(params)), observer);
    }

    public static DisposableObserver<CommonData> hkpayOpenChannel(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.hkpayOpenChannel(body(params)), observer);
    }

    public static DisposableObserver<CommonData> hkpayResubmitUnionReport(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.hkpayResubmitUnionReport(body(params)), observer);
    }

    public static DisposableObserver<CommonData> hkrtPayOpenChn(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.hkrtPayOpenChn(body(params)), observer);
    }

    /**
     * The proxy call runs on the caller's thread. Only the network exchange and the response
     * conversion move to the io scheduler.
     */
    public static DisposableObserver<CommonData> kdbCompanyReject(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.kdbCompanyReject(body(params)), observer);
    }

    public static DisposableObserver<CommonData> listOwnerPolicy(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.listOwnerPolicy(body(params)), observer);
    }

    public static DisposableObserver<CommonData> listTransLimit(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.listTransLimit(body(params)), observer);
    }

    public static DisposableObserver<CommonData> lklpayApplyContract(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.lklpayApplyContract(body(params)), observer);
    }

    public static DisposableObserver<CommonData> lklpayChangeSettleMethod(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.lklpayChangeSettleMethod(body(params)), observer);
    }

    public static DisposableObserver<CommonData> lklpayDownloadContract(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.lklpayDownloadContract(body(params)), observer);
    }

    public static DisposableObserver<CommonData> lklpayOpenChn(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.lklpayOpenChn(body(params)), observer);
    }

    public static DisposableObserver<CommonData> loginAgency(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.loginAgency(body(params)), observer);
    }

    public static DisposableObserver<CommonData> loginBinding(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.loginBinding(body(params)), observer);
    }

    /**
     * Callbacks run on the main thread through observeOn. onNext may update views directly, but
     * slow work on the answer should move to another thread, or it blocks the UI.
     */
    public static DisposableObserver<CommonData> LoginPost(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.LoginPost(body(params)), observer);
    }

    public static DisposableObserver<CommonData> MagneticCardAuthorityController(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.MagneticCardAuthorityController(body(params)), observer);
    }

    public static DisposableObserver<CommonData> MagneticCardAuthorityControllerAuthorityConfirm(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.MagneticCardAuthorityControllerAuthorityConfirm(body(params)), observer);
    }

    public static DisposableObserver<CommonData> mccbigclass(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.mccbigclass(body(params)), observer);
    }

    public static DisposableObserver<CommonData> merchantCancelApply(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.merchantCancelApply(body(params)), observer);
    }

    public static DisposableObserver<CommonData> merchantCancelStatus(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.merchantCancelStatus(body(params)), observer);
    }

    public static DisposableObserver<CommonData> merchantCount(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.merchantCount(body(params)), observer);
    }

    public static DisposableObserver<CommonData> merchantList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.merchantList(body(params)), observer);
    }

    public static DisposableObserver<CommonData> merchantRateList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.merchantRateList(body(params)), observer);
    }

    public static DisposableObserver<CommonData> MerchantsTerminalQuery(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.MerchantsTerminalQuery(body(params)), observer);
    }

    public static DisposableObserver<CommonData> merchatReport(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.merchatReport(body(params)), observer);
    }

    /**
     * The class has only static members, and its single piece of state is the shared proxy.
     * Several screens can therefore call wrappers at the same time without setting anything up
     * first.
     */
    public static DisposableObserver<CommonData> merchRateDetail(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.merchRateDetail(body(params)), observer);
    }

    public static DisposableObserver<CommonData> monthCount(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.monthCount(body(params)), observer);
    }

    public static DisposableObserver<CommonData> monthCountTransList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.monthCountTransList(body(params)), observer);
    }

    public static DisposableObserver<CommonData> monthDayCountTransList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.monthDayCountTransList(body(params)), observer);
    }

    public static DisposableObserver<CommonData> OCRbankcard(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.OCRbankcard(body(params)), observer);
    }

    public static DisposableObserver<CommonData> ocrBankCardUpload(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.ocrBankCardUpload(body(params)), observer);
    }

    public static DisposableObserver<CommonData> ocrBankCardUploadexpiredDate(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.ocrBankCardUploadexpiredDate(body(params)), observer);
    }

    public static DisposableObserver<CommonData> OCRbusinessLicense(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.OCRbusinessLicense(body(params)), observer);
    }

    public static DisposableObserver<CommonData> OCRidcard(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.OCRidcard(body(params)), observer);
    }

    public static DisposableObserver<CommonData> ocrIdCardUpload(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.ocrIdCardUpload(body(params)), observer);
    }

    public static DisposableObserver<CommonData> openAccountEasy(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.openAccountEasy(body(params)), observer);
    }

    /**
     * Forwards only to the openChannel path. The other channel-opening paths each have their own
     * wrapper below.
     */
    public static DisposableObserver<CommonData> openChannel(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.openChannel(body(params)), observer);
    }

    public static DisposableObserver<CommonData> openChannelSave(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.openChannelSave(body(params)), observer);
    }

    public static DisposableObserver<CommonData> openChannelV1(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.openChannelV1(body(params)), observer);
    }

    public static DisposableObserver<CommonData> openChannelV2(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.openChannelV2(body(params)), observer);
    }

    public static DisposableObserver<CommonData> orgUseraddAgent(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.orgUseraddAgent(body(params)), observer);
    }

    public static DisposableObserver<CommonData> orgUseraddBankCard(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.orgUseraddBankCard(body(params)), observer);
    }

    public static DisposableObserver<CommonData> orgUseraddBranch(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.orgUseraddBranch(body(params)), observer);
    }

    public static DisposableObserver<CommonData> orgUseragentInfoDetail(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.orgUseragentInfoDetail(body(params)), observer);
    }

    public static DisposableObserver<CommonData> orgUseragentPage(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.orgUseragentPage(body(params)), observer);
    }

    /**
     * The params snapshot is taken when this method is called, on the caller's thread, not when
     * the io thread later sends the request.
     */
    public static DisposableObserver<CommonData> orgUserbankCardFindPage(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.orgUserbankCardFindPage(body(params)), observer);
    }

    public static DisposableObserver<CommonData> orgUserChangeTelephone(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.orgUserChangeTelephone(body(params)), observer);
    }

    public static DisposableObserver<CommonData> orgUserDetail(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.orgUserDetail(body(params)), observer);
    }

    public static DisposableObserver<CommonData> orgUsereditBankCard(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.orgUsereditBankCard(body(params)), observer);
    }

    public static DisposableObserver<CommonData> orgUserMessageAnnounce(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.orgUserMessageAnnounce(body(params)), observer);
    }

    public static DisposableObserver<CommonData> orgUsermonthDayCountList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.orgUsermonthDayCountList(body(params)), observer);
    }

    public static DisposableObserver<CommonData> orgUserprofitRewardBalance(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.orgUserprofitRewardBalance(body(params)), observer);
    }

    public static DisposableObserver<CommonData> orgUserrateList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.orgUserrateList(body(params)), observer);
    }

    public static DisposableObserver<CommonData> orgUserregionPage(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.orgUserregionPage(body(params)), observer);
    }

    public static DisposableObserver<CommonData> orgUserrejectEditAgent(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.orgUserrejectEditAgent(body(params)), observer);
    }

    public static DisposableObserver<CommonData> orgUserResetPassword(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.orgUserResetPassword(body(params)), observer);
    }

    public static DisposableObserver<CommonData> orgUserselectTransProfitCount(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.orgUserselectTransProfitCount(body(params)), observer);
    }

    public static DisposableObserver<CommonData> orgUserSetGestruePassword(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.orgUserSetGestruePassword(body(params)), observer);
    }

    public static DisposableObserver<CommonData> orgUsersummary(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.orgUsersummary(body(params)), observer);
    }

    public static DisposableObserver<CommonData> orgUserUpdatePassword(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.orgUserUpdatePassword(body(params)), observer);
    }

    public static DisposableObserver<CommonData> ownerRateList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.ownerRateList(body(params)), observer);
    }

    public static DisposableObserver<CommonData> pageBankLimit(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.pageBankLimit(body(params)), observer);
    }

    public static DisposableObserver<CommonData> pageMerchant(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.pageMerchant(body(params)), observer);
    }

    public static DisposableObserver<CommonData> pageSnQrcode(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.pageSnQrcode(body(params)), observer);
    }

    public static DisposableObserver<CommonData> payOrgList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.payOrgList(body(params)), observer);
    }

    /**
     * DisposableObserver is abstract over onNext, onError and onComplete. A caller's observer must
     * implement all three, even when it only needs the first two.
     */
    public static DisposableObserver<CommonData> portraitAuthentication(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.portraitAuthentication(body(params)), observer);
    }

    public static DisposableObserver<CommonData> portraitLegal(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.portraitLegal(body(params)), observer);
    }

    public static DisposableObserver<CommonData> professionBigclass(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.professionBigclass(body(params)), observer);
    }

    public static DisposableObserver<CommonData> professionSubclass(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.professionSubclass(body(params)), observer);
    }

    /**
     * May be called from a background thread. subscribeOn still moves the request to io, and
     * observeOn still hands the answer to the main thread.
     */
    public static DisposableObserver<CommonData> province(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.province(body(params)), observer);
    }

    public static DisposableObserver<CommonData> qrCodMainScan(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.qrCodMainScan(body(params)), observer);
    }

    public static DisposableObserver<CommonData> qryEnterpriseInfo(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.qryEnterpriseInfo(body(params)), observer);
    }

    public static DisposableObserver<CommonData> QueryAccountWallet(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.QueryAccountWallet(body(params)), observer);
    }

    public static DisposableObserver<CommonData> queryAgreementStatusEasy(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.queryAgreementStatusEasy(body(params)), observer);
    }

    public static DisposableObserver<CommonData> QueryBankCard(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.QueryBankCard(body(params)), observer);
    }

    public static DisposableObserver<CommonData> queryChnMerchList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.queryChnMerchList(body(params)), observer);
    }

    public static DisposableObserver<CommonData> queryExpenseDetails(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.queryExpenseDetails(body(params)), observer);
    }

    public static DisposableObserver<CommonData> queryImageList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.queryImageList(body(params)), observer);
    }

    public static DisposableObserver<CommonData> queryIsArriveTwoFeeTime(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.queryIsArriveTwoFeeTime(body(params)), observer);
    }

    public static DisposableObserver<CommonData> queryListAnnounce(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.queryListAnnounce(body(params)), observer);
    }

    public static DisposableObserver<CommonData> queryLocationList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.queryLocationList(body(params)), observer);
    }

    public static DisposableObserver<CommonData> queryMccList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.queryMccList(body(params)), observer);
    }

    public static DisposableObserver<CommonData> queryMerch(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.queryMerch(body(params)), observer);
    }

    public static DisposableObserver<CommonData> queryMerchAbbrDetail(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.queryMerchAbbrDetail(body(params)), observer);
    }

    public static DisposableObserver<CommonData> queryMerchAbbrList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.queryMerchAbbrList(body(params)), observer);
    }

    /**
     * If the caller does not dispose the returned observer, its callbacks fire on the main thread
     * even after the screen that started the request has gone. Screens that keep the observer
     * dispose it on teardown.
     */
    public static DisposableObserver<CommonData> queryMerchantDetail(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.queryMerchantDetail(body(params)), observer);
    }

    public static DisposableObserver<CommonData> queryMerchantList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.queryMerchantList(body(params)), observer);
    }

    public static DisposableObserver<CommonData> queryMerchantQrCode(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.queryMerchantQrCode(body(params)), observer);
    }

    public static DisposableObserver<CommonData> queryPayMethod(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.queryPayMethod(body(params)), observer);
    }

    public static DisposableObserver<CommonData> queryStatus(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.queryStatus(body(params)), observer);
    }

    public static DisposableObserver<CommonData> queryTransRecord(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.queryTransRecord(body(params)), observer);
    }

    public static DisposableObserver<CommonData> queryTransRecordTotalAmount(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.queryTransRecordTotalAmount(body(params)), observer);
    }

    public static DisposableObserver<CommonData> queryWithdrawBalance(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.queryWithdrawBalance(body(params)), observer);
    }

    public static DisposableObserver<CommonData> QueryWithdrawDepositLimit(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.QueryWithdrawDepositLimit(body(params)), observer);
    }

    public static DisposableObserver<CommonData> queryWithdrawTransDetail(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.queryWithdrawTransDetail(body(params)), observer);
    }

    public static DisposableObserver<CommonData> queryWithdrawTransList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.queryWithdrawTransList(body(params)), observer);
    }

    public static DisposableObserver<CommonData> rateIsExist(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.rateIsExist(body(params)), observer);
    }

    /**
     * Values in params go into the body as the caller's own objects. body does not convert or
     * validate them, so keys and types must already be what the server expects.
     */
    public static DisposableObserver<CommonData> register(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.register(body(params)), observer);
    }

    public static DisposableObserver<CommonData> rejectEdit(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.rejectEdit(body(params)), observer);
    }

    public static DisposableObserver<CommonData> reportauth(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.reportauth(body(params)), observer);
    }

    public static DisposableObserver<CommonData> resetPassword(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.resetPassword(body(params)), observer);
    }

    public static DisposableObserver<CommonData> reUnderSignInto(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.reUnderSignInto(body(params)), observer);
    }

    public static DisposableObserver<CommonData> salePageSel(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.salePageSel(body(params)), observer);
    }

    public static DisposableObserver<CommonData> sendsms(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.sendsms(body(params)), observer);
    }

    public static DisposableObserver<CommonData> sendSmsEasy(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.sendSmsEasy(body(params)), observer);
    }

    /**
     * The copy in body is shallow. A nested list or map inside params is still the caller's
     * object, and the request serializes whatever that object holds when conversion runs.
     */
    public static DisposableObserver<CommonData> setGestruePassword(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.setGestruePassword(body(params)), observer);
    }

    public static DisposableObserver<CommonData> settlementInfoAuth(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.settlementInfoAuth(body(params)), observer);
    }

    public static DisposableObserver<CommonData> settleTimeUp(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.settleTimeUp(body(params)), observer);
    }

    public static DisposableObserver<CommonData> signContractEasy(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.signContractEasy(body(params)), observer);
    }

    public static DisposableObserver<CommonData> signOrgList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.signOrgList(body(params)), observer);
    }

    public static DisposableObserver<CommonData> signProtocol(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.signProtocol(body(params)), observer);
    }

    public static DisposableObserver<CommonData> SingleTransactionInfo(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.SingleTransactionInfo(body(params)), observer);
    }

    public static DisposableObserver<CommonData> subbank(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.subbank(body(params)), observer);
    }

    public static DisposableObserver<CommonData> subclass(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.subclass(body(params)), observer);
    }

    public static DisposableObserver<CommonData> submitBaseInfo(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.submitBaseInfo(body(params)), observer);
    }

    /**
     * Because setSubscribe is public and generic, a caller that needs extra operators can build
     * its own Observable from service and still get the same thread switching.
     */
    public static DisposableObserver<CommonData> submitEnterpriseInfo(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.submitEnterpriseInfo(body(params)), observer);
    }

    public static DisposableObserver<CommonData> supportChangeSettleCard(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.supportChangeSettleCard(body(params)), observer);
    }

    public static DisposableObserver<CommonData> swept(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.swept(body(params)), observer);
    }

    public static DisposableObserver<CommonData> syncMerchantRatePolicy(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.syncMerchantRatePolicy(body(params)), observer);
    }

    public static DisposableObserver<CommonData> syncPolicy(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.syncPolicy(body(params)), observer);
    }

    public static DisposableObserver<CommonData> toBeOpenChannelList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.toBeOpenChannelList(body(params)), observer);
    }

    public static DisposableObserver<CommonData> TransactionQuery(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.TransactionQuery(body(params)), observer);
    }

    public static DisposableObserver<CommonData> TransactionUpdateT0(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.TransactionUpdateT0(body(params)), observer);
    }

    public static DisposableObserver<CommonData> transDetailInfo(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.transDetailInfo(body(params)), observer);
    }

    public static DisposableObserver<CommonData> transQuery(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.transQuery(body(params)), observer);
    }

    /**
     * Returns the observer it was given, so the result equals the argument. A caller may ignore
     * the return value and keep its own reference instead.
     */
    public static DisposableObserver<CommonData> transTotalAmount(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.transTotalAmount(body(params)), observer);
    }

    public static DisposableObserver<CommonData> unionMccByMicro(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.unionMccByMicro(body(params)), observer);
    }

    public static DisposableObserver<CommonData> updatePassword(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.updatePassword(body(params)), observer);
    }

    public static DisposableObserver<CommonData> upgradeApply(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.upgradeApply(body(params)), observer);
    }

    /**
     * UploadFile differs from fileUpload only in its path. Both take the same copied map as a JSON
     * body.
     */
    public static DisposableObserver<CommonData> UploadFile(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.UploadFile(body(params)), observer);
    }

    /**
     * ImageLIstBean flows through setSubscribe unchanged. An answer that does not parse as that
     * bean reaches onError.
     */
    public static DisposableObserver<ImageLIstBean> uploadImages(Map<String, ?> params, DisposableObserver<ImageLIstBean> observer) {
        return setSubscribe(service.uploadImages(body(params)), observer);
    }

    public static DisposableObserver<CommonData> userInfo(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.userInfo(body(params)), observer);
    }

    public static DisposableObserver<CommonData> waitToWithdrawPayList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.waitToWithdrawPayList(body(params)), observer);
    }

    public static DisposableObserver<CommonData> waitToWithdrawTransSummaryList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.waitToWithdrawTransSummaryList(body(params)), observer);
    }

    /**
     * The chain adds no retry. A failed call is reported once through onError, and whether to send
     * it again is left to the caller.
     */
    public static DisposableObserver<CommonData> walletWithdraw(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.walletWithdraw(body(params)), observer);
    }

    /**
     * Any amount in params is sent exactly as the caller put it. No rounding or formatting happens
     * here.
     */
    public static DisposableObserver<CommonData> WithdrawalFeeCalculation(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.WithdrawalFeeCalculation(body(params)), observer);
    }

    public static DisposableObserver<CommonData> withdrawDepositNew(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.withdrawDepositNew(body(params)), observer);
    }

    public static DisposableObserver<CommonData> withdrawListPage(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.withdrawListPage(body(params)), observer);
    }

    public static DisposableObserver<CommonData> withdrawListTotal(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.withdrawListTotal(body(params)), observer);
    }

    public static DisposableObserver<CommonData> withdrawTransSummaryList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.withdrawTransSummaryList(body(params)), observer);
    }

    public static DisposableObserver<CommonData> xfyPayFetchContactPreviewUrl(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.xfyPayFetchContactPreviewUrl(body(params)), observer);
    }

    /**
     * Each call sends one request. Calling it twice sends two, since nothing here drops duplicate
     * requests.
     */
    public static DisposableObserver<CommonData> xfyPaySendSmsCode(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.xfyPaySendSmsCode(body(params)), observer);
    }

    public static DisposableObserver<CommonData> xfyPaySupplySignContract(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.xfyPaySupplySignContract(body(params)), observer);
    }

    public static DisposableObserver<CommonData> xmeasyApplyContact(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.xmeasyApplyContact(body(params)), observer);
    }

    public static DisposableObserver<CommonData> xmeasyOpenChn(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.xmeasyOpenChn(body(params)), observer);
    }

    public static DisposableObserver<CommonData> xyfPayOpenChn(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.xyfPayOpenChn(body(params)), observer);
    }

    public static DisposableObserver<CommonData> yearMonthCountList(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.yearMonthCountList(body(params)), observer);
    }

    public static DisposableObserver<CommonData> yspayApplyContact(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.yspayApplyContact(body(params)), observer);
    }

    /**
     * Same two-step shape as every wrapper above: body(params) into the proxy method, then
     * setSubscribe with the caller's observer.
     */
    public static DisposableObserver<CommonData> yspayOpenChn(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        return setSubscribe(service.yspayOpenChn(body(params)), observer);
    }

    /** The params as the JSON body: a copy of the map, empty for null. */
    private static Map<String, Object> body(Map<String, ?> params) {
        // Copying into a HashMap<String, Object> also widens Map<String, ?>, for example a
        // caller's Map<String, String>, to the type the interface declares. The copy does not keep
        // the caller's key order.
        return params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
    }

    /**
     * 设置订阅 请求成功后的回调: requests on the io scheduler, answers on the main thread.
     *
     * @return the observer, a Disposable that the caller keeps (sendRequest, addDisposable)
     */
    public static <T> DisposableObserver<T> setSubscribe(Observable<T> ob, DisposableObserver<T> observer) {
        // subscribeWith returns its argument, which is how every wrapper hands back the caller's
        // observer. The subscription, and with it the HTTP call, starts inside this method, not
        // when the returned value is used.
        return ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);
    }
}
