/*
 * Holds the bundle key shared by the thank-you args.
 */
package nz.co.norronia.driver.android

const val ARG_PROMPT = "argPrompt"
