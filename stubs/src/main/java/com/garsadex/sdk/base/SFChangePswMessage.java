// Stand-in for the Garsadex VPN vendor SDK: SFChangePswMessage.
package com.garsadex.sdk.base;

/**
 * Stand-in for the VPN SDK's renew-password step message, with the server's password policy.
 */
public class SFChangePswMessage extends SFBaseMessage {
    public String policyMsg;
}
