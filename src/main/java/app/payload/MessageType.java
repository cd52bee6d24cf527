package app.payload;

/**
 * Declaration order fixes each constant's ordinal, so new types go at the end if ordinals are
 * stored or sent.
 */
public enum MessageType
{
    /** Activation request message type. */
    mmtActivate,

    mmtLongKeyActivate,

    /** Update request message type. */
    mmtUpdate,

    mmtActivateKeyAccept,

    mmtUpdateKeyAccept,

    mmtSoftwareDownload,

    /** Promotion message. **/
    mmtPromotionMessage,

    mmtAntitheftResponseMessage,

    /** Remote settings. **/
    mmtRemoteSettingsDownload,

    mmtRemoteSettingsResponse,
    
    mmtSendGoogleCloudClientId,
    
    mmtAntitheftReset
}
