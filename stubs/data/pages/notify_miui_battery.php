<!DOCTYPE html>
<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>MIUI: battery saver</title></head>
<body><h3>MIUI: battery saver</h3><p>Set the app's battery saver to No restrictions.</p></body></html>
