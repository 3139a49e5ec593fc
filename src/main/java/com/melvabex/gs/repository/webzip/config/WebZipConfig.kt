/*
 * Sets the scheduling policy for commands annotated with it, such as WebZipCheckCommand. It uses
 * the REPLACE repetition strategy and EXTREMELY_HIGH priority. The constraint and queue configs
 * are built from the supplied builders without any changes.
 */
package com.melvabex.gs.repository.webzip.config

import com.galtavel.commandmanager.CommandPolicy
import com.galtavel.commandmanager.config.ConstraintConfig
import com.galtavel.commandmanager.config.GaiaPriorityStrategy
import com.galtavel.commandmanager.config.GaiaRepetitionStrategy
import com.galtavel.commandmanager.config.SwitchConfig

class WebZipConfig : CommandPolicy() {
    override fun getRepetition(): GaiaRepetitionStrategy {
        return GaiaRepetitionStrategy.REPLACE
    }

    override fun getPriority(): GaiaPriorityStrategy {
        return GaiaPriorityStrategy.EXTREMELY_HIGH
    }

    override fun createPriorityConfig(builder: ConstraintConfig.Builder): ConstraintConfig {
        return builder.build()
    }

    override fun createQueueConfig(builder: SwitchConfig.Builder): SwitchConfig {
        return builder.build()
    }
}
