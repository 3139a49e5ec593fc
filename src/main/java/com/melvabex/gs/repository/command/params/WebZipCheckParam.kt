package com.melvabex.gs.repository.command.params

import com.galtavel.commandmanager.data.InOutConfig

/** The input of the H5 zip commands: the digest the config names. */
class WebZipCheckParam : InOutConfig() {
    var md5: String = ""
}
