<!DOCTYPE html>
<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>MIUI: recent apps</title></head>
<body><h3>MIUI: recent apps</h3><p>Lock the app in the recent apps screen so it is not closed.</p></body></html>
