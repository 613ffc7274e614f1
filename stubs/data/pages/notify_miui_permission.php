<!DOCTYPE html>
<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>MIUI: permissions</title></head>
<body><h3>MIUI: permissions</h3><p>Grant the app the permissions it asks for in Settings &gt; Apps.</p></body></html>
