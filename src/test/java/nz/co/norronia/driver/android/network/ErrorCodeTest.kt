/*
 * Checks that every ErrorCode converts to its server string and back, and that each one has a
 * non-blank message. Lookups by code ignore letter case, and unknown codes give null.
 */
package nz.co.norronia.driver.android.network

import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.network.model.ErrorCode
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.network.model.errorForCode
import nz.co.norronia.driver.android.network.model.isErrorCodeAmong
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class ErrorCodeTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun everyServerCodeNamesAText() {
        ErrorCode.values().forEach { error ->
            assertEquals(error, error.asCode().errorForCode())
            assertTrue(error.name, error.message(context).isNotBlank())
        }
        // The upper-case code still finds the shift-full text through the resource's attached
        // code.
        assertEquals(context.getString(R.string.shift_error_full),
            FetchedResource.BAD_REQUEST.withCode("SHIFT_FULL").errorMessage(context))
        assertNull(FetchedResource.BAD_REQUEST.withCode("no_such_code").errorMessage(context))
        assertNull("no_such_code".errorForCode())
    }

    @Test
    fun codesMatchIgnoringCase() {
        assertTrue("Already_Reserved".isErrorCodeAmong(ErrorCode.SHIFT_FULL, ErrorCode.ALREADY_RESERVED))
        // With no candidate codes the check is always false, even for a known code.
        assertFalse("already_reserved".isErrorCodeAmong())
    }
}
