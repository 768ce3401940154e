package com.belranex.answer

import org.junit.Assert.assertNotEquals
import org.junit.Test

class BuildSmokeTest {
    @Test
    fun rClassesBuild() {
        assertNotEquals(0, com.ddjs.qdt.R.string.app_name)
    }
}
