package nz.co.norronia.driver.android.bonus
