// Stands in for GeTui's GTCmdMessage (com.igexin.sdk.message), which no registry serves: the result of
// a command, as handed to GTIntentService (the app only logs it).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
